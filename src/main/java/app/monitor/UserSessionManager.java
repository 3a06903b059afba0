/*
 * Tracks the resumed activity through application lifecycle callbacks, so that session dialogs
 * (token expiry, kick, queued alerts, version change) are shown on it at once or deferred until
 * the next eligible resume. A broadcast receiver registered at construction turns login,
 * user-info, token-expiry, payment and one plugin action into tracking updates, channel syncs,
 * user refreshes and dialogs. The single instance is created by getInstance or initialize, and its
 * constructor also pushes the stored user's id to analytics and aligns the stored channel.
 * Version-change confirmation hands off to SwitchVersionClickListener, which shares the loading
 * dialog held here.
 */
package app.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.common.AppRouter;

import com.umeng.analytics.MobclickAgent;
import com.velrodor.teach.LaunchActivity;
import com.velrodor.common.widget.AlertDialogWrapper;
import com.velrodor.common.widget.CustomDialog;
import com.velrodor.teach.R;
import com.velrodor.user.activity.UserChangeBindPhoneActivity;
import com.velrodor.user.activity.UserInfoActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import plugin.BroadcastPlugin;
import teach.dialog.KickByOtherAccountDialog;
import up.config.ConfigManager;
import app.index.IndexManager;
import app.stat.TeachStatManager;
import app.taf.DeviceInfo;
import com.velrodor.common.analytics.EventTracker;

import account.UserInfo2;
import account.UserInfo3;

import com.velrodor.common.widget.AlertDialogWrapper;
import app.util.AppContext;
import com.velrodor.base.utils.NumberFormatter;

import app.ui3.RegChannelManager;
import app.ui3.WupAddressManager;

import user.UserManager;
import app.network.NetworkInitializer;

public class UserSessionManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Set once by getInstance under the class lock; volatile so the unlocked first check sees a
     * fully constructed instance.
     */
    private static volatile UserSessionManager instance;
    private Context appContext;
    /**
     * Weak so a resumed activity is not kept alive here; set on every resume and cleared on every
     * pause.
     */
    private WeakReference<Activity> resumedActivity;
    private boolean pendingUserKick;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so each
     * show after a dismiss builds a new dialog on the context given.
     */
    private CustomDialog loadingDialog;
    /**
     * Set by showTokenExpiredDialog when no eligible activity is resumed; the dialog is shown and
     * the flag cleared on the next eligible resume.
     */
    private boolean pendingTokenKick;
    private PendingDialog pendingDialog;
    private Handler mainHandler;
    /**
     * Starts at construction time, so the first stale refresh comes no earlier than five minutes
     * after the instance is created.
     */
    private long lastRefreshTime = System.currentTimeMillis();
    /**
     * These three hold only the latest deferred version change; a newer request overwrites the id
     * and name of an older one.
     */
    private boolean pendingVersionSwitch;
    private String pendingVersionName;
    private String pendingVersionId;
    private BroadcastReceiver stateReceiver;

    /**
     * Lifecycle callbacks are registered only when the application context is an Application;
     * otherwise resumedActivity is never set, getCurrentActivity always returns null and every
     * dialog request is only stored.
     */
    private UserSessionManager(Context context) {
        appContext = AppContext.get(context);
        mainHandler = new Handler(Looper.getMainLooper());

        Context globalContext = appContext.getApplicationContext();
        if (globalContext instanceof Application) {
            ((Application) globalContext).registerActivityLifecycleCallbacks(this);
        }
        // Registers the broadcast receiver, then applies the stored user to analytics and the
        // channel settings straight away instead of waiting for a broadcast.
        registerStateReceiver(appContext);
        updateProfileTracking(appContext);
        syncUserState(appContext);
    }

    /**
     * Double-checked locking: only the first caller's context is used; contexts passed on later
     * calls are ignored.
     */
    public static UserSessionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserSessionManager.class) {
                if (instance == null) {
                    instance = new UserSessionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Called only for the side effects of constructing the instance.
     */
    public static void initialize(Context context) {
        UserSessionManager.getInstance(context);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Every resume replaces the tracked activity, including the excluded ones, which
        // getCurrentActivity reports as null so stored dialogs wait for a later eligible resume.
        resumedActivity = new WeakReference<>(activity);
        Activity currentActivity = getCurrentActivity();
        // Deferred dialogs are replayed in a fixed order: token expiry, queued alert, second kick,
        // version change; several can open on the same activity. Each flag is cleared only after
        // its dialog was shown.
        if (pendingTokenKick && currentActivity != null) {
            showKickDialog(currentActivity);
            pendingTokenKick = false;
        }
        if (pendingDialog != null && currentActivity != null) {
            showPendingDialog(currentActivity, pendingDialog.forceDialog, pendingDialog.title, pendingDialog.content);
            pendingDialog = null;
        }
        if(pendingUserKick && currentActivity != null){
            showSecondKickDialog(currentActivity);
            pendingUserKick = false;
        }
        if (pendingVersionSwitch && currentActivity != null) {
            showVersionChangeDialog(currentActivity, pendingVersionId, pendingVersionName);
            pendingVersionSwitch = false;
            pendingVersionName = null;
            pendingVersionId = null;
        }
        // Runs on every resume, whether or not an eligible activity is current.
        refreshIfStale();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clearing the tracked activity makes requests that arrive between this pause and the next
        // resume be stored; the loading dialog is also dismissed and discarded.
        resumedActivity = null;
        dismissLoadingDialog();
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

    /**
     * Only one alert is held: a second call while no eligible activity is resumed replaces the
     * first call's flag, title and content.
     */
    public void queueDialog(boolean forceDialog, String title, String content) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            showPendingDialog(currentActivity, forceDialog, title, content);
        } else {
            pendingDialog = new PendingDialog(forceDialog, title, content);
        }
    }

    /**
     * Shows the confirmation now or stores it for onActivityResumed, where only the newest id and
     * name survive.
     */
    public void requestVersionChange(final String newVersionId, final String newVersionName) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            showVersionChangeDialog(currentActivity, newVersionId, newVersionName);
        } else {
            pendingVersionSwitch = true;
            pendingVersionName = newVersionName;
            pendingVersionId = newVersionId;
        }
    }

    /**
     * Repeated calls while no activity is eligible collapse into a single dialog, since only a
     * flag is stored.
     */
    public void requestKickDialog() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            showSecondKickDialog(currentActivity);
        } else {
            pendingUserKick = true;
        }
    }

    // Returns the resumed activity, unless it is one on which dialogs must not be shown.
    private Activity getCurrentActivity() {
        if (resumedActivity == null) {
            return null;
        }
        Activity activity = resumedActivity.get();
        // The weak reference is empty once the activity has been garbage-collected.
        if (activity == null) {
            return null;
        }
        if (activity instanceof LaunchActivity) {
            return null;
        }
        if (activity instanceof UserInfoActivity) {
            return null;
        }
        if (activity instanceof UserChangeBindPhoneActivity) {
            return null;
        }
        return activity;
    }

    /**
     * The positive button opens the login screen through AppRouter with the application context,
     * the negative one has no listener, and cancelling and outside touches are turned off.
     */
    private void showKickDialog(Activity activity) {
        if( activity == null){
            return;
        }
        AlertDialogWrapper builder = new AlertDialogWrapper(activity);
        builder.setTitle(appContext.getString(R.string.user_kick_dialog_title1));
        builder.setMessage(appContext.getString(R.string.token_expire_dialog_content));
        builder.setPositiveButton(appContext.getString(R.string.user_kick_dialog_confirm1), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openLogin(appContext);
            }
        });
        builder.setNegativeButton(appContext.getString(R.string.user_kick_dialog_cancel1), null);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    /**
     * Same layout as showKickDialog but with the third title and content strings and the second
     * pair of button labels; reached through requestKickDialog.
     */
    private void showSecondKickDialog(Activity activity){
        if(activity == null){
            return;
        }
        AlertDialogWrapper builder = new AlertDialogWrapper(activity);
        builder.setTitle(appContext.getString(R.string.user_kick_dialog_title3));
        builder.setMessage(appContext.getString(R.string.user_kick_dialog_content3));
        builder.setPositiveButton(appContext.getString(R.string.user_kick_dialog_confirm2), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openLogin(appContext);
            }
        });
        builder.setNegativeButton(appContext.getString(R.string.user_kick_dialog_cancel2), null);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    private void showPendingDialog(Activity activity, boolean forceDialog, String title, String content) {
        if (activity == null) {
            return;
        }
        if (forceDialog) {
            showAlertDialog(activity, title, content);
        } else {
            showAlertDialog(activity, title, content);
        }
    }

    private void showAlertDialog(Activity activity, String title, String subTitle) {
        // The content is passed before the title to the dialog's constructor.
        new KickByOtherAccountDialog(activity, subTitle, title).show();
    }

    private void showVersionChangeDialog(final Activity activity, final String versionId, final String versionName) {
        if (activity == null) {
            return;
        }
        AlertDialogWrapper alertDialog = new AlertDialogWrapper(activity);
        alertDialog.setTitle("版本变更提醒");
        // A null or empty versionName falls back to a message without the version name.
        if (TextUtils.isEmpty(versionName)) {
            alertDialog.setMessage("系统检测到您当前登录的账号绑定的版本发生变更，是否立即切换?");
        } else {
            alertDialog.setMessage("系统检测到您当前登录的账号绑定的版本已变更到" + versionName + "，是否立即切换?");
        }
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The negative button carries the switch action through SwitchVersionClickListener with
        // versionId; the positive button has no listener.
        alertDialog.setNegativeButton("立即切换", new SwitchVersionClickListener(this, activity, versionId));
        alertDialog.setPositiveButton("继续使用", null);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * Called from the receiver on a token-expiry broadcast; defers through pendingTokenKick when
     * no eligible activity is resumed.
     */
    private void showTokenExpiredDialog() {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            showKickDialog(currentActivity);
        } else {
            pendingTokenKick = true;
        }
    }

    /**
     * Reuses an existing dialog even if it was built on another context; only dismissLoadingDialog
     * resets it. Package-private for SwitchVersionClickListener.
     */
    final void showLoadingDialog(Context context) {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(context);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Nulls the field after dismissing so the next showLoadingDialog builds a fresh dialog; does
     * nothing when none exists.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    // Reloads the user data at most once every five minutes.
    private void refreshIfStale() {
        long now = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms, and the test is strict, so exactly 300000 ms after the last
        // refresh is not yet stale. The timestamp moves before the calls, so no further refresh
        // starts within the window whatever their outcome.
        if (now - lastRefreshTime > 5 * 60 * 1000) {
            lastRefreshTime = now;
            UserManager.refreshUser(appContext, null);
            UserManager.refreshUserDetail(appContext, null);
        }
    }

    /**
     * Signed out (no stored user): ids are cleared, the extras carry an empty uid and type "0",
     * and the Umeng profile is signed off. Signed in: the uid and type "1", with a profile sign-in
     * only when the uid is non-null.
     */
    private void updateProfileTracking(Context context) {
        UserInfo2 userInfo = UserManager.getUser(context);
        if (userInfo == null) {
            EventTracker.setUid(context, null);
            TeachStatManager.setUserId(context, null);
            Map<String, String> extParams = new HashMap<>();
            extParams.put("EXT_KEY_UID", "");
            extParams.put("EXT_KEY_UTYPE", "0");
            DeviceInfo.setExtras(context, extParams);
            MobclickAgent.onProfileSignOff();
        } else {
            EventTracker.setUid(context, userInfo.getUid());
            TeachStatManager.setUserId(context, userInfo.getUid());
            Map<String, String> extParams = new HashMap<>();
            extParams.put("EXT_KEY_UID", userInfo.getUid());
            extParams.put("EXT_KEY_UTYPE", "1");
            DeviceInfo.setExtras(context, extParams);
            if (userInfo.getUid() != null) {
                MobclickAgent.onProfileSignIn(NumberFormatter.format(userInfo.getUid()));
            }
        }
    }

    /**
     * Does nothing when no user detail is stored.
     */
    private void syncUserState(Context context) {
        UserInfo3 userInfo = UserManager.getUserDetail(context);
        if (userInfo != null) {
            String currentChannel = RegChannelManager.getChannel(context);
            // A registration-channel change clears the manual address, the config and the index
            // cache, so data tied to the old channel is not reused.
            if (!TextUtils.equals(currentChannel, userInfo.channel)) {
                RegChannelManager.updateChannel(context, userInfo.channel);
                WupAddressManager.setManualAddress(context, null);
                ConfigManager.getInstance(context).clearConfig();
                IndexManager.getInstance(context).clearCache();
            }
            // DeviceInfo keeps its own copy of the channel, read and written through appContext
            // rather than the passed context.
            if (!TextUtils.equals(DeviceInfo.getChannel(appContext), userInfo.channel)) {
                DeviceInfo.setChannel(appContext, userInfo.channel);
            }
            // With no allowed list the current channel is cleared; with a list it is cleared only
            // when set and not listed. Example: list [a, b] with current c is cleared, current a
            // is kept, an empty current is left as it is.
            if (userInfo.allowedChannels == null || userInfo.allowedChannels.isEmpty()) {
                NetworkInitializer.setCurrentChannel(context, null);
            } else {
                String activeAddress = NetworkInitializer.getCurrentChannel(context);
                if (!TextUtils.isEmpty(activeAddress) && !userInfo.allowedChannels.contains(activeAddress)) {
                    NetworkInitializer.setCurrentChannel(context, null);
                }
            }
        }
    }

    /**
     * Prompts only when user detail is stored and its channel differs from newVersionId; equal
     * values or no detail do nothing.
     */
    public void onVersionChanged(final String newVersionId, final String newVersionName) {
        UserInfo3 userInfo = UserManager.getUserDetail(appContext);
        if (userInfo != null && !TextUtils.equals(userInfo.channel, newVersionId)) {
            requestVersionChange(newVersionId, newVersionName);
        }
    }

    private void registerStateReceiver(final Context context) {
        // Guarded so the receiver is created and registered at most once per instance.
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Inside onReceive, context is the receiver's own parameter, which shadows the
                    // method argument of the same name.
                    String action = intent.getAction();
                    if ("USER_LOGIN_STATE_CHANGE_ACTION".equals(action)) {
                        updateProfileTracking(context);
                        syncUserState(context);
                        ConfigManager.forceReloadConfig(context);
                        IndexManager.setForceRefresh(context, true);
                    } else if ("USER_INFO_CHANGE_ACTION".equals(action)) {
                        // The channel comparison is taken before syncUserState, because
                        // syncUserState writes the user's channel into RegChannelManager and both
                        // sides would be equal afterwards.
                        UserInfo3 oldUser = UserManager.getUserDetail(context);
                        boolean channelChanged = oldUser != null && !TextUtils.equals(RegChannelManager.getChannel(context), oldUser.channel);
                        syncUserState(context);
                        if (channelChanged) {
                            ConfigManager.forceUpdateConfig(context);
                            IndexManager.setForceRefresh(context, true);
                        }
                    } else if ("USER_TOKEN_EXPIRED_ACTION".equals(action)) {
                        showTokenExpiredDialog();
                    } else if ("UPPay.ACTION_PAY_FINISHED".equals(action)) {
                        // Only result 0 triggers a refresh; a missing extra reads as -1 and is
                        // ignored.
                        int result = intent.getIntExtra("UPPay.EXTRA_RESULT", -1);
                        if (result == 0) {
                            // The refresh is posted to the main looper with a 4000 ms delay rather
                            // than run at once.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    UserManager.refreshUser(context, null);
                                    UserManager.refreshUserDetail(context, null);
                                }
                            }, 4000L);
                        }
                    } else if (BroadcastPlugin.riskEvalChangeAction.equals(action)) {
                        UserManager.refreshUserDetail(context, null);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("USER_LOGIN_STATE_CHANGE_ACTION");
            filter.addAction("USER_INFO_CHANGE_ACTION");
            filter.addAction("USER_TOKEN_EXPIRED_ACTION");
            filter.addAction("UPPay.ACTION_PAY_FINISHED");
            filter.addAction(BroadcastPlugin.riskEvalChangeAction);
            // Registered on the context passed in, which the constructor obtains from AppContext,
            // and kept in stateReceiver.
            context.registerReceiver(stateReceiver, filter);
        }
    }

    /**
     * Holds the arguments of one deferred queueDialog call until onActivityResumed replays it.
     */
    private static class PendingDialog {
        private boolean forceDialog;
        private String title;
        private String content;

        PendingDialog(boolean forceDialog, String title, String content) {
            this.forceDialog = forceDialog;
            this.title = title;
            this.content = content;
        }
    }
}
