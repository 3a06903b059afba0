/*
 * Runs a third-party login from inside an activity and reports the outcome through LoginCallback.
 * A caller attaches an activity, then either calls startOauth, or forwards activity results to
 * onActivityResult. startOauth shows a loading dialog, asks ShareManager to authorize, and on
 * success logs in through UserManager.thirdLogin. onActivityResult logs in from an AuthResult
 * extra. Each asynchronous callback first checks that an activity is still attached, so after
 * detach late results are dropped and both dialogs are closed. The alert and loading dialogs are
 * created lazily and reused until dismissed.
 */
package app.resources;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.ad.AdPrefs;
import auth.AuthResult;
import app.configdb.ConfigStore;
import com.velrodor.common.widget.AlertDialogWrapper;
import app.mapping.ErrorMessages;
import app.mapping.ModelMapper;
import share.ShareManager;
import app.ui3.SchemeUrlHandler;
import user.ApiResponse;
import user.ResultCallback;
import user.UserManager;
import account.UserInfo;
import account.UserInfo2;
import com.velrodor.common.widget.CustomDialog;
import com.velrodor.user.activity.UserThirdBindPhoneActivity;

public class LoginHelper {
    private Activity activity;
    /**
     * Built by showAlert and cleared by dismissAlert; null when no alert exists.
     */
    private AlertDialogWrapper alertDialog;
    /**
     * Created by showLoading and cleared by dismissLoading, so the next showLoading builds a new
     * dialog.
     */
    private CustomDialog loadingDialog;

    private LoginCallback callback;

    public LoginHelper(LoginCallback callback) {
        this.callback = callback;
    }

    private void dismissAlert() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        }
    }

    /**
     * Reuses one alert, closing it first if it is showing so the new message replaces the old one;
     * the OK button has no listener. Needs an attached activity, since the dialog is built from
     * it.
     */
    private void showAlert(String message) {
        if (alertDialog == null) {
            alertDialog = new AlertDialogWrapper(activity);
            alertDialog.setPositiveButton(activity.getString(android.R.string.ok), null);
        }

        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        alertDialog.setMessage(message);
        alertDialog.show();
    }

    /**
     * Login step for startOauth. On success it stores the platform as loginType and the user id,
     * then reports an intent for a web page when type is 1 and null otherwise. On failure it shows
     * a network error chosen by the response code and reports the failure.
     */
    private void loginAndRedirect(final AuthResult authResult, final int type) {
        UserManager.thirdLogin(activity, authResult.platform, authResult.openId, authResult.accessToken, ModelMapper.convert(authResult), new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                // Results arriving after detach are ignored and the callback is never called.
                if (activity == null) {
                    return;
                }

                dismissLoading();
                if (response.isSuccess()) {
                    ConfigStore.putConfig(activity, "loginType", authResult.platform);

                    // 第三方登录成功
                    UserInfo2 userInfo = response.getData();
                    if (userInfo != null) {
                        AdPrefs.saveUserId(activity, userInfo.uid);
                    }
                    if (callback != null) {
                        // type is the authType passed in by startOauth's onSuccess, so only type 1
                        // gets the redirect intent.
                        if (type == 1) {
                            callback.onLoginSuccess(SchemeUrlHandler.buildIntent(activity, "https://cdn.vendor.example/front/2022/6/project-app-page/prod/index.html#/"));
                        } else {
                            callback.onLoginSuccess(null);
                        }
                    }
                } else {
                    showAlert(ErrorMessages.getNetworkError(activity, response.getCode()));
                    if (callback != null) {
                        callback.onLoginFailed();
                    }
                }
            }
        });
    }

    /**
     * Login used by onActivityResult. With needBindPhone set and no phone on the stored user,
     * success carries an intent for UserThirdBindPhoneActivity; otherwise it carries null.
     */
    private void loginThird(final AuthResult authResult, final boolean needBindPhone) {
        // Same login request as loginAndRedirect, but a failure shows the fixed login-failed
        // string instead of a message chosen by code.
        UserManager.thirdLogin(activity, authResult.platform, authResult.openId, authResult.accessToken, ModelMapper.convert(authResult), new ResultCallback<UserInfo2>() {
            @Override
            public void onResult(ApiResponse<UserInfo2> response) {
                if (activity == null) {
                    return;
                }

                dismissLoading();
                if (response.isSuccess()) {
                    ConfigStore.putConfig(activity, "loginType", authResult.platform);

                    // 第三方登录成功
                    UserInfo2 userInfo = response.getData();
                    if (userInfo != null) {
                        AdPrefs.saveUserId(activity, userInfo.uid);
                    }

                    Intent data = null;
                    if (needBindPhone) {
                        // 需要绑定手机号
                        UserInfo userInfo1 = UserManager.getUserInfo(activity);
                        // Checks the user stored by UserManager, not the response data; if there
                        // is no stored user, no bind-phone intent is made.
                        if (userInfo1 != null && TextUtils.isEmpty(userInfo1.phone)) {
                            data = new Intent(activity, UserThirdBindPhoneActivity.class);
                        }
                    }
                    if (callback != null) {
                        callback.onLoginSuccess(data);
                    }
                } else {
                    showAlert(activity.getString(StringResIds.loginFailed));
                    if (callback != null) {
                        callback.onLoginFailed();
                    }
                }
            }
        });
    }

    /**
     * Public so callers can close the loading dialog; dropping the reference makes showLoading
     * build a fresh dialog.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /**
     * Handles only request code 1. A cancelled result that still carries an AuthResult under
     * key_open_info is used to log in, with a check for phone binding; without one it counts as a
     * cancel. RESULT_OK means login already finished, so success is reported with no intent. Other
     * result codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_CANCELED) {
                AuthResult authResult = data == null ? null : data.<AuthResult>getParcelableExtra("key_open_info");
                if (authResult != null) {
                    loginThird(authResult, true);
                } else {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // 已登录，直接返回
                if (callback != null) {
                    callback.onLoginSuccess(null);
                }
            }
        }
    }

    /**
     * Must come before showLoading, showAlert or startOauth, since the dialogs and requests use
     * this activity.
     */
    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Closes both dialogs before clearing the activity, so pending callbacks then return early.
     */
    public void detach() {
        dismissAlert();
        dismissLoading();
        activity = null;
    }

    /**
     * Repeated calls keep one dialog and never show it twice.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new CustomDialog(activity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The loading dialog stays open through authorization until a callback here or
     * loginAndRedirect's result dismisses it.
     */
    public void startOauth(int type) {
        showLoading();

        ShareManager.authorize(activity, type, new ShareManager.AuthCallback() {
            @Override
            public void onCancel(int authType) {
                if (activity == null) {
                    return;
                }

                dismissLoading();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onSuccess(int authType, AuthResult authResult) {
                if (activity == null) {
                    return;
                }

                // A success with a null authResult counts as an authorization failure.
                if (authResult != null) {
                    // 授权成功
                    loginAndRedirect(authResult, authType);
                } else {
                    dismissLoading();
                    showAlert(activity.getString(StringResIds.authFailed));
                    if (callback != null) {
                        callback.onLoginFailed();
                    }
                }
            }

            @Override
            public void onError(int authType) {
                if (activity == null) {
                    return;
                }

                dismissLoading();
                // For types 1 and 0 a missing client app gets its own message; any other error
                // shows the generic auth failure.
                if (authType == 1 && !ShareManager.isAppInstalled(activity, authType)) {
                    showAlert(activity.getString(StringResIds.clientMissingTypeOne));
                } else if (authType == 0 && !ShareManager.isAppInstalled(activity, authType)) {
                    showAlert(activity.getString(StringResIds.clientMissingTypeZero));
                } else {
                    showAlert(activity.getString(StringResIds.authFailed));
                }

                if (callback != null) {
                    callback.onLoginFailed();
                }
            }
        });
    }

    /**
     * onLoginSuccess receives an intent to start next, or null when nothing follows.
     */
    public interface LoginCallback {
        void onLoginSuccess(Intent data);
        void onCancel();
        void onLoginFailed();
    }
}
