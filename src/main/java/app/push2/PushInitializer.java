/*
 * Performs one-time push and IM setup on the first getInstance or init call. The constructor
 * writes the push flags into PushSettings, loads PushConfig2, gives TaggedLogger and ImLog the
 * same log tag and resets rights. It then hooks every activity resume to re-check rights and
 * reconnect, and registers two receivers: one for login and user-info broadcasts, and a local one
 * keyed by the device key that reloads rights. Arguments passed after the first call have no
 * effect.
 */
package app.push2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import advisor.im.ImConnManager;
import advisor.im.ImRightsManager;
import advisor.im.PushSettings;

import app.advisor.util.TaggedLogger;
import app.util.AppContext;
import app.chat.util.ImLog;
import app.device.ServiceHub;

import im.sdk.PushConfig2;

public class PushInitializer {
    private static volatile PushInitializer instance;
    private BroadcastReceiver loginStateReceiver;
    private BroadcastReceiver shareReceiver;

    /**
     * Double-checked locking on the volatile instance; enable and restricted only matter on the
     * call that creates it.
     */
    public static PushInitializer getInstance(Context context, boolean enable, boolean restricted) {
        if (instance == null) {
            synchronized (PushInitializer.class) {
                if (instance == null) {
                    instance = new PushInitializer(context, enable, restricted);
                }
            }
        }
        return instance;
    }

    /**
     * This runs only from the constructor, so an empty device key at that moment means no share
     * receiver for as long as the singleton lives.
     */
    private void registerShareReceiver(Context context) {
        if (shareReceiver == null) {
            final String deviceKey = ServiceHub.getDeviceKey();
            if (!TextUtils.isEmpty(deviceKey)) {
                shareReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        // The key is captured at registration, so the receiver answers only
                        // broadcasts whose action equals that value.
                        if (deviceKey.equals(action)) {
                            ImRightsManager.reloadRights(context);
                        }
                    }
                };
                IntentFilter filter = new IntentFilter();
                filter.addAction(deviceKey);
                LocalBroadcastManager.getInstance(context).registerReceiver(shareReceiver, filter);
            }
        }
    }

    private void registerLoginReceiver(Context context) {
        // The null check keeps a second call from registering another receiver.
        if (loginStateReceiver == null) {
            loginStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String action = intent.getAction();
                    // A login state change activates rights; a user info change grants them only
                    // when the isRightChange extra is true, which defaults to false when absent.
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        ImRightsManager.activateRights(c);
                    } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                        boolean changed = intent.getBooleanExtra("isRightChange", false);
                        if (changed) {
                            ImRightsManager.grantRights(c);
                        }
                    }
                }
            };
            IntentFilter loginFilter = new IntentFilter();
            loginFilter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            loginFilter.addAction("USER_INFO_CHANGE_ACTION");
            // From Android 13 the receiver is registered as not exported, so other apps cannot
            // send to it; earlier versions use the overload without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(loginStateReceiver, loginFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(loginStateReceiver, loginFilter);
            }
        }
    }

    private PushInitializer(Context context, boolean pushAllowed, boolean pushRestricted) {
        final Application appContext = AppContext.getApplication(context);

        // The flags go into static PushSettings fields before config loading and the rights reset
        // run.
        PushSettings.pushAllowed = pushAllowed;
        PushSettings.pushRestricted = pushRestricted;

        PushConfig2.loadConfig(appContext);

        // One tag value is shared by both loggers.
        String logPrefix = AppContext.getLogTag(appContext);
        TaggedLogger.tag = logPrefix;
        ImLog.prefix = logPrefix;

        ImRightsManager.resetRights(appContext);

        if (appContext != null) {
            appContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                // Every resumed activity triggers a rights check and then a reconnect, in that
                // order.
                @Override
                public void onActivityResumed(Activity activity) {
                    ImRightsManager.checkRights(activity);
                    ImConnManager.reconnect(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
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
            });
        }

        registerLoginReceiver(appContext);
        registerShareReceiver(appContext);
    }

    public static void init(Context context, boolean pushEnabled, boolean pushRestricted) {
        getInstance(context, pushEnabled, pushRestricted);
    }
}
