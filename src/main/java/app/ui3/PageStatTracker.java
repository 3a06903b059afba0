/*
 * Keeps shared counts of live and started activities in a multi-process MMKV store, remembers the
 * last resumed activity per process, and shows a toast when the app seems to have gone to the
 * background. init or the first getInstance builds the single tracker, which registers lifecycle
 * callbacks in the main or tools process; each create and start adds one, and each destroy and
 * stop takes one away. After a stop, a delayed check reads both counts and shows the toast when
 * activities exist but none is started.
 */
package app.ui3;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

import app.callback.SessionState;
import app.common.ProcessUtils;

public class PageStatTracker {
    /**
     * volatile so the double-checked locking in getInstance cannot hand out a half-built tracker.
     */
    private static volatile PageStatTracker instance;
    private Context context;
    private Handler handler;
    private MMKV statStore;
    public static WeakReference<Activity> lastResumedActivity;
    public static WeakReference<Activity> lastResumedToolsActivity;

    private PageStatTracker(Application application) {
        this.context = application;
        // new Handler() binds to the Looper of the thread that builds the tracker, so the delayed
        // checks run there; building it on a thread without a Looper throws.
        this.handler = new Handler();
        this.statStore = MMKV.mmkvWithID("app_stat", MMKV.MULTI_PROCESS_MODE);
        // Because the store is shared, only the main process clears the counts on construction.
        if (ProcessUtils.isMainProcess(application)) {
            statStore.remove("page_create");
            statStore.remove("page_start");
        }
        
        // Callbacks are registered only in the main and tools processes. In any other process the
        // tracker does nothing.
        if (ProcessUtils.isMainProcess(application)) {
            // The callback fields are instance initializers, which run before this constructor
            // body, so they are already set when registered here.
            application.registerActivityLifecycleCallbacks(mainProcessCallbacks);
        } else if (ProcessUtils.isToolsProcess(application)) {
            application.registerActivityLifecycleCallbacks(toolsProcessCallbacks);
        }
    }

    public static void init(Application application) {
        getInstance(application);
    }

    /**
     * The application argument is used only by the call that builds the tracker; later calls
     * return the same instance and ignore it.
     */
    public static PageStatTracker getInstance(Application application) {
        if (instance == null) {
            synchronized (PageStatTracker.class) {
                if (instance == null) {
                    instance = new PageStatTracker(application);
                }
            }
        }
        return instance;
    }

    // Counts created and started activities; a negative stored count is treated as 0
    private Application.ActivityLifecycleCallbacks mainProcessCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // lock and unlock guard the read-modify-write, since other processes update the same
            // keys.
            statStore.lock();
            int count = statStore.getInt("page_create", 0);
            if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_create", count + 1);
            statStore.unlock();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            statStore.lock();
            int count = statStore.getInt("page_start", 0);
            if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_start", count + 1);
            statStore.unlock();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // A WeakReference lets the activity be garbage-collected; the field is null between a
            // pause and the next resume.
            lastResumedActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            lastResumedActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            statStore.lock();
            int count = statStore.getInt("page_start", 0);
            // The count does not go below 0: a stop with page_start 0 stores 0, and a stray
            // negative value is reset to 0.
            if (count > 0) {
                count--;
            } else if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_start", count);
            statStore.unlock();
            
            // Scheduled after the count is stored, so the delayed check sees this stop.
            scheduleBackgroundCheck(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            statStore.lock();
            int count = statStore.getInt("page_create", 0);
            if (count > 0) {
                count--;
            } else if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_create", count);
            statStore.unlock();
        }
    };

    /**
     * Same counting as the main process, but the last resumed activity goes to
     * lastResumedToolsActivity.
     */
    private Application.ActivityLifecycleCallbacks toolsProcessCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            statStore.lock();
            int count = statStore.getInt("page_create", 0);
            if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_create", count + 1);
            statStore.unlock();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            statStore.lock();
            int count = statStore.getInt("page_start", 0);
            if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_start", count + 1);
            statStore.unlock();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            lastResumedToolsActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            lastResumedToolsActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            statStore.lock();
            int count = statStore.getInt("page_start", 0);
            if (count > 0) {
                count--;
            } else if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_start", count);
            statStore.unlock();

            scheduleBackgroundCheck(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            statStore.lock();
            int count = statStore.getInt("page_create", 0);
            if (count > 0) {
                count--;
            } else if (count < 0) {
                count = 0;
            }
            statStore.putInt("page_create", count);
            statStore.unlock();
        }
    };

    // Warns when activities still exist but none is started, i.e. the app went to the background
    private void scheduleBackgroundCheck(Activity activity) {
        if (!(activity instanceof SessionState)) {
            return;
        }
        
        final SessionState session = (SessionState) activity;
        
        if (!session.isReady()) {
            return;
        }
        
        // The check runs 500 ms later, so a start of the next activity within that time raises
        // page_start and suppresses the toast. Example: page_create 2 and page_start 1; a stop
        // sets page_start to 0, and if no start follows within 500 ms, the toast shows.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The session's login state is read when the check runs, not when it is scheduled.
                if (session.isLoggedIn()) {
                    return;
                }
                
                int createCount = statStore.getInt("page_create", 0);
                int startCount = statStore.getInt("page_start", 0);
                
                if (createCount > 0 && startCount <= 0) {
                    showBackgroundToast();
                }
            }
        }, 500);
    }

    private void showBackgroundToast() {
        String prefix = context.getString(ResourceIds2.appName);
        String message = prefix + "已切换至后台运行，请谨慎输入个人信息";
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
