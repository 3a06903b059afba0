/*
 * Sets up app-wide behaviour once: init gets the application context, registers activity lifecycle
 * callbacks, a login/user broadcast receiver and a local alarm receiver, refreshes market data
 * when no user is stored, and installs hooks into Settings and TextMasker. The lifecycle callbacks
 * keep a weak reference to the resumed activity, and the receiver's login handling uses it to show
 * or dismiss a non-cancelable kick-off dialog. When no activity is in the foreground, that request
 * waits in pendingResume until the next resume. Alarm broadcasts become Item records saved to
 * MarketDatabase on a background thread. All state is static and shared by these paths.
 */
package app.res;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.chart.TextMasker;
import app.common.AppPackages;
import app.common.AppUtils;
import app.index.IndexManager;
import app.market.data.MarketApi;
import app.ui3.DeviceInfoUtils;
import app.ui3.SecretConfig;
import app.ui3.SupportChecker;
import config.Settings;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import com.velrodor.common.widget.AlertDialogWrapper;
import indicator.IndicatorConfig;
import ixtanex.MarketDatabase;
import model.Item;
import user.UserManager;
import account.UserInfo;

import java.lang.ref.WeakReference;

public final class AppInitializer {

  private static boolean kickedOff;
  /**
   * True while a kick-off dialog has been requested but not yet shown; showLoginDialog clears it
   * once a dialog is displayed, and onActivityResumed retries while it stays true.
   */
  private static boolean pendingResume;
  /**
   * Weak, so the static field does not keep a finished activity alive; it is null between a pause
   * and the next resume.
   */
  private static WeakReference<Activity> foregroundActivity;
  private static WeakReference<AlertDialogWrapper> loginDialog;
  /**
   * Volatile, so the unsynchronized first check in init sees the write made inside the lock.
   */
  private static volatile boolean initialized;

  private static Context appContext;
  private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;
  private static BroadcastReceiver userStateReceiver;
  private static BroadcastReceiver alarmReceiver;

  /**
   * Double-checked locking: concurrent first calls serialize on the class and only one runs the
   * setup, while later calls return after one volatile read. initialized is set last, so a throw
   * in any step leaves it false and a later call retries, and the null guards in the register
   * methods stop callbacks or receivers from being registered twice.
   */
  public static void init(Context context) {
    if (!initialized) {
      synchronized (AppInitializer.class) {
        if (!initialized) {
          appContext = AppContext.getAppContext(context);
          // The cast requires the context's application context to be an Application, since
          // registerActivityLifecycleCallbacks is only available there.
          Application application = (Application) appContext.getApplicationContext();
          registerActivityCallbacks(application);
          registerUserReceiver(appContext);
          registerAlarmReceiver(appContext);

          refreshUserState(appContext);
          registerSdkHooks(appContext);

          initialized = true;
        }
      }
    }
  }

  private static void registerActivityCallbacks(Application application) {
    if (lifecycleCallbacks != null) {
      return;
    }
    lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      }

      @Override
      public void onActivityStarted(Activity activity) {
      }

      @Override
      public void onActivityResumed(Activity activity) {
        foregroundActivity = new WeakReference<Activity>(activity);
        // A dialog requested while no activity was in the foreground is shown now.
        if (pendingResume) {
          showLoginDialog();
        }
      }

      @Override
      public void onActivityPaused(Activity activity) {
        // Cleared on pause so that showLoginDialog, which returns early on null, never attaches a
        // dialog to an activity that has left the foreground.
        foregroundActivity = null;
      }

      @Override
      public void onActivityStopped(Activity activity) {
      }

      @Override
      public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      }

      @Override
      public void onActivityDestroyed(Activity activity) {
      }
    };
    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
  }

  private static void registerAlarmReceiver(Context context) {
    if (alarmReceiver != null) {
      return;
    }
    alarmReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Both actions go to the same handler, and dispatchAlarmMessage tells them apart by action
        // when it sets item.selected.
        if ("ACTION_ALARM_MSG_RECEIVED".equals(intent.getAction())) {
          dispatchAlarmMessage(context, intent);
        } else if ("ACTION_ALARM_MSG_CLICKED".equals(intent.getAction())) {
          dispatchAlarmMessage(context, intent);
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction("ACTION_ALARM_MSG_RECEIVED");
    filter.addAction("ACTION_ALARM_MSG_CLICKED");
    // Registered with LocalBroadcastManager, so only broadcasts sent through that in-process
    // manager reach it, unlike the user receiver below.
    LocalBroadcastManager.getInstance(context).registerReceiver(alarmReceiver, filter);
  }

  private static void registerUserReceiver(Context context) {
    if (userStateReceiver != null) {
      return;
    }
    userStateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, final Intent intent) {
        if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(intent.getAction())) {
          // A login change re-checks user state, tells local listeners that user rights changed,
          // and clears any pending kick-off dialog.
          refreshUserState(context);
          LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("ACTION_USER_RIGHT_CHANGED"));
          updateLoginState(false);
        } else if ("velrodor.sdk.market.ACTION_L2_LOGIN_SUCCESS".equals(intent.getAction())) {
          updateLoginState(false);
        } else if ("velrodor.sdk.market.ACTION_L2_KICK_OFF".equals(intent.getAction())) {
          // The token extra is compared with the stored session token; for example, a kick-off
          // carrying token "b" while the stored token is "a" only sets kickedOff and shows
          // nothing.
          String token = intent.getStringExtra("token");
          UserInfo info = UserManager.getUserInfo(context);
          // Only a kick-off for the current logged-in session is reported to the user.
          if (info == null || !TextUtils.equals(info.token, token) || !UserManager.isLoggedIn(context)) {
            kickedOff = true;
            return;
          }
          LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("ACTION_L2_KICK_OFF"));
          updateLoginState(true);
        } else if ("USER_INFO_CHANGE_ACTION".equals(intent.getAction())) {
          if (intent.getBooleanExtra("isRightChange", false)) {
            refreshUserState(context);
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("ACTION_USER_RIGHT_CHANGED"));
          }
        }
      }
    };
    IntentFilter filter = new IntentFilter();
    filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
    filter.addAction("velrodor.sdk.market.ACTION_L2_LOGIN_SUCCESS");
    filter.addAction("velrodor.sdk.market.ACTION_L2_KICK_OFF");
    filter.addAction("USER_INFO_CHANGE_ACTION");
    // Registered on the given context rather than the local manager, so these four actions must
    // arrive as ordinary broadcasts.
    context.registerReceiver(userStateReceiver, filter);
  }

  public static boolean isLoginEnabled() {
    return true;
  }

  /**
   * When needLogin is true, the kick-off is recorded and the dialog is attempted; when it is
   * false, both flags are cleared and any dialog still shown is dismissed.
   */
  private static void updateLoginState(boolean needLogin) {
    kickedOff = needLogin;
    pendingResume = needLogin;
    if (needLogin) {
      showLoginDialog();
    } else {
      dismissLoginDialog();
    }
  }

  private static void showLoginDialog() {
    // With no foreground activity nothing is shown and pendingResume keeps the value the caller
    // set, so onActivityResumed shows the dialog later.
    if (foregroundActivity == null) {
      return;
    }
    Context context = foregroundActivity.get();
    if (context == null) {
      return;
    }
    AlertDialogWrapper dialog = new AlertDialogWrapper(context);
    // The strings come from appContext, while the dialog itself is built on the activity context,
    // which a dialog window needs.
    dialog.setMessage(appContext.getString(StringIds.kickOffMessage));
    dialog.setPositiveButton(appContext.getString(StringIds.confirm), null);
    dialog.setCancelable(false);
    dialog.show();
    loginDialog = new WeakReference<AlertDialogWrapper>(dialog);
    // Cleared only after a successful show, so the early returns above leave the request pending.
    pendingResume = false;
  }

  private static void dismissLoginDialog() {
    if (loginDialog != null) {
      AlertDialogWrapper dialog = loginDialog.get();
      if (dialog != null) {
        dialog.dismiss();
      }
      loginDialog = null;
    }
  }

  /**
   * Because isLoginEnabled always returns true, refreshAll runs only when UserManager has no
   * stored user info; with a stored user, nothing is refreshed.
   */
  public static void refreshUserState(Context context) {
    UserInfo info = UserManager.getUserInfo(context);
    if (info == null || !isLoginEnabled()) {
      MarketApi.refreshAll(context);
    }
  }

  private static void registerSdkHooks(Context context) {
    // Settings queries the environment through these callbacks, and each one delegates to app
    // utilities or config.
    Settings.setChecker(new Settings.Checker() {
      @Override
      public String getSymbol() {
        return AppUtils.symbol;
      }

      @Override
      public boolean isAllInstalled(Context context) {
        return AppPackages.isAllInstalled(context, 31);
      }

      @Override
      public boolean hasPermissions(Context context, String[] permissions) {
        return DeviceInfoUtils.hasPermissions(context, permissions);
      }

      @Override
      public boolean isIndicatorInstalled(Context context, int indicator) {
        IndicatorConfig.Indicator define = IndexManager.getDefineItem(context, indicator);
        // An indicator counts as installed only if its definition exists, lists at least one
        // rights id, and any of those ids is installed; a missing definition or empty rightsIds
        // gives false.
        if (define != null && define.rightsIds != null && define.rightsIds.length > 0) {
          return AppPackages.isAnyInstalled(context, define.rightsIds);
        }
        return false;
      }

      @Override
      public boolean isAnyInstalled(Context context, String[] rightsIds) {
        return AppPackages.isAnyInstalled(context, rightsIds);
      }

      @Override
      public boolean isEnabled() {
        return SecretConfig.liveMode;
      }

      @Override
      public boolean isNotAllowed(Context context) {
        return !DeviceInfoUtils.isAllowed(context);
      }
    });
    Settings.setIndicatorProvider(new Settings.IndicatorProvider() {
      @Override
      public IndicatorConfig.Indicator getIndicator(Context context, int id) {
        return IndexManager.getDefineItem(context, id);
      }
    });
    TextMasker.transformer = new TextMasker.Transformer() {
      @Override
      public String apply(String value) {
        return AppUtils.maskIfEnabled(value);
      }
    };
  }

  /**
   * Reads appContext, which is null until init has run.
   */
  public static boolean isNetworkUnavailable() {
    return !SupportChecker.isEnabled(appContext);
  }

  private static void dispatchAlarmMessage(final Context context, Intent intent) {
    final Item item = new Item();
    final MarketDatabase database = MarketDatabase.getInstance(context);
    // A missing setCode extra yields -1; item.selected is true for a received alarm and false for
    // a clicked one.
    item.id = intent.getIntExtra("setCode", -1);
    item.title = intent.getStringExtra("code");
    item.selected = "ACTION_ALARM_MSG_RECEIVED".equals(intent.getAction());
    UserInfo info = UserManager.getUserInfo(context);
    // With no stored user info the url (the user id) is an empty string rather than null.
    item.url = info != null ? info.uid : "";
    // The database write runs off the calling thread; item is fully filled before the task is
    // queued and is not touched afterwards.
    ThreadUtils.execute(new Runnable() {
      @Override
      public void run() {
        database.saveAlarm(item);
      }
    });
  }
}
