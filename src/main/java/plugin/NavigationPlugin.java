/*
 * Handles a web page's navigation requests: opening login or a URL, keeping the screen on,
 * starting or stopping floating-window video, and controlling the back key. Login is asynchronous:
 * handleAction saves the callback id, and onResume, run when the user returns, replies 0 if a
 * token exists and -1 otherwise. The back-key state set by disableBackPress or enableBackPress is
 * read by handleBackPress, which the host calls.
 */
package plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.common.AppNavigator;
import app.common.AppRouter;
import app.common.AppUtils;
import app.ui3.ResourceIds2;
import app.ui3.SchemeUrlHandler;

import org.json.JSONException;
import org.json.JSONObject;

import user.UserManager;
import account.UserInfo2;
import com.velrodor.common.widget.AlertDialogWrapper;

import velrodor.hybrid.BasePlugin;

public class NavigationPlugin extends BasePlugin {

    private Activity activity;

    /**
     * Set only by userLogin and cleared once onResume has answered it, so each login request gets
     * a single reply.
     */
    private String pendingCallbackId;
    private boolean backPressEnabled = true;

    public NavigationPlugin(Activity activity) {
        super("Navigation");

        this.activity = activity;
    }

    /**
     * Wraps an integer result as {"ret": n}. An empty callback id or a JSON failure means no reply
     * is sent.
     */
    private void sendResult(String callbackId, int ret) {
        if (TextUtils.isEmpty(callbackId)) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("ret", ret);
            notifySuccess(callbackId, o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Shown when window play lacks permission. It cannot be dismissed by touching outside, and its
     * positive button opens the permission settings.
     */
    private static void showSettingsDialog(final Context context) {
        AlertDialogWrapper builder = new AlertDialogWrapper(context);
        builder.setTitle(context.getString(ResourceIds2.windowPlayDialogTitle));
        builder.setMessage(context.getString(ResourceIds2.windowPlayDialogMessage));
        builder.setNegativeButton(context.getString(ResourceIds2.cancel),null);
        builder.setPositiveButton(context.getString(ResourceIds2.goToSettings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppNavigator.openPermissionSettings(context);
            }
        });
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    @Override
    public boolean handleAction(String callbackId, String action, JSONObject args)
            throws JSONException {
        Log.d("Navigation", "callbackId : " + callbackId + " action: " + action);
        Log.d("Navigation", "args : " + args.toString());

        if (TextUtils.equals(action, "userLogin")) {
            this.pendingCallbackId = callbackId;
            AppRouter.openLogin(context);
        } else if (TextUtils.equals(action, "openUrl")) {
            String url = null;
            if (args.has("url")) {
                url = args.getString("url");
            }

            if (!TextUtils.isEmpty(url)) {
                SchemeUrlHandler.openUrl(context, url);
            }
        } else if (TextUtils.equals(action, "screenLight") ) {
            if (context instanceof Activity) {
                if (args.has("value")) {
                    AppUtils.keepScreenOn((Activity) context, args.getBoolean("value"));
                }
            }
        } else if(TextUtils.equals(action,"startWindowPlay")) {
            // ret becomes -1 when h5Url is missing or window-play permission is absent. In every
            // other case it stays 0.
            int ret = 0;
            String h5Url = args.optString("h5Url");
            String videoUrl = args.optString("videoUrl");
            String videoType = args.optString("type");
            String videoFileId = args.optString("fileId");
            int startTime = args.optInt("startTime");
            long endTime = args.optLong("endTime");
            if (!TextUtils.isEmpty(h5Url)) {
                if(AppNavigator.hasWindowPlayPermission(context)) {
                    // A direct videoUrl takes precedence. The file variant needs both a type and a
                    // fileId, and only the URL variant receives endTime.
                    if(!TextUtils.isEmpty(videoUrl)) {
                        AppRouter.startWindowVideo(context, h5Url, videoUrl,startTime,endTime);
                    } else if(!TextUtils.isEmpty(videoType) && !TextUtils.isEmpty(videoFileId)) {
                        AppRouter.startWindowVideoFile(context, h5Url, videoType, videoFileId, startTime);
                    }
                } else {
                    ret = -1;
                    if(context instanceof Activity) {
                        showSettingsDialog(context);
                    }
                }
            } else {
                ret = -1;
            }
            sendResult(callbackId, ret);

        } else if(TextUtils.equals(action,"stopWindowPlay")) {
            AppRouter.stopWindowVideo(context);
        }  else if(TextUtils.equals(action,"disableBackPress")) {
            backPressEnabled = false;
        } else if(TextUtils.equals(action,"enableBackPress")) {
            backPressEnabled = true;
        } else if(TextUtils.equals(action,"goBack")) {
            if(activity != null) {
                activity.onBackPressed();
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void init() {
        super.init();
    }



    @Override
    public void onResume() {
        if (!TextUtils.isEmpty(pendingCallbackId)) {

            UserInfo2 user = UserManager.getUserInfo(context);
            String auth = user == null ? null : user.token;
            // Runs on every resume while a login is pending. A missing user or an empty token
            // counts as a failed login, -1.
            sendResult(pendingCallbackId, TextUtils.isEmpty(auth) ? -1 : 0);
            pendingCallbackId = null;
        }
    }

    /**
     * 返回值表示是否要拦截返回键
     */
    public boolean handleBackPress() {
        // While disabled, the page is told through an onBackPressed event instead of the activity
        // going back.
        if(!backPressEnabled) {
            sendEvent("onBackPressed",null);
            return true;
        }
        return false;
    }
}
