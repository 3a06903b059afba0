/*
 * Runs a third-party authorization through ShareManager and, when it yields a result, binds that
 * account to the current user through UserManager. Each outcome is reported to the caller's
 * AuthCallback as a boolean, and most outcomes also show a toast. Before every report the
 * callback's isActive is checked, so an inactive caller gets neither a result nor a toast.
 * authorizeQq and authorizeWeChat only fix the platform number (0 or 1) passed to authorize.
 */
package app.auth2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import share.ShareManager;

import auth.AuthResult;

import user.ApiResponse;
import user.ResultCallback3;
import user.UserManager;

import account.UserInfo2;
import account.UserInfo3;

import app.toast.ToastUtil;

/**
 * 第三方账号绑定
 */

public class ThirdPartyLogin {

    /**
     * Each ShareManager outcome leads to onResult(false) here, except a non-null success result,
     * whose outcome is decided later by bindAccount.
     */
    public static void authorize(final Context context, int platform, final AuthCallback callback) {
        ShareManager.authorize(context, platform, new ShareManager.AuthCallback() {

            @Override
            public void onSuccess(int platform, AuthResult result) {
                // An inactive caller stops everything here, including the bind request and any
                // toast.
                if (!callback.isActive()) return;
                if (result != null) {
                    bindAccount(context, result, callback);
                } else {
                    callback.onResult(false);
                    ToastUtil.makeText(context, "授权信息为空", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(int platform) {
                if (!callback.isActive()) return;
                callback.onResult(false);
            }

            @Override
            public void onError(int platform) {
                if (!callback.isActive()) return;
                callback.onResult(false);
                // Only platform 1 with its app not installed gets the specific message; every
                // other error shows the generic failure text.
                if (platform == 1 && !ShareManager.isAppInstalled(context, 1)) {
                    ToastUtil.makeText(context, "尚未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    /**
     * Copies the profile fields of the authorization result into a UserInfo3 and sends them with
     * the token and openId to UserManager.bindThirdParty.
     */
    private static void bindAccount(final Context context, final AuthResult result, final AuthCallback callback) {
        UserInfo2 sender = UserManager.getUser(context);
        // With no stored user, or a user whose userName is empty, the bind is sent with an empty
        // string as the name.
        String userName = sender != null && !TextUtils.isEmpty(sender.userName) ? sender.userName : "";
        UserInfo3 userExtra = new UserInfo3();
        userExtra.nickName = result.nickName;
        userExtra.headPicUrl = result.avatarUrl;
        userExtra.gender = result.gender;
        userExtra.province = result.province;
        userExtra.city = result.city;
        userExtra.country = result.country;
        userExtra.unionId = result.unionId;
        UserManager.bindThirdParty(context, result.platform, userName, result.accessToken, result.openId, userExtra, new ResultCallback3<UserInfo2>() {

            @Override
            public void onResult(ApiResponse<UserInfo2> resp) {
                if (!callback.isActive()) return;
                // The caller is told whether the bind request succeeded; the toast shows the
                // outcome too.
                callback.onResult(resp.isSuccess());
                if (resp.isSuccess()) {
                    ToastUtil.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show();
                } else {
                    // The failure text comes from the response code, with "绑定失败" as the default;
                    // result.platform decides the wording for code -9.
                    ToastUtil.makeText(context, bindErrorMessage(resp.getCode(), "绑定失败", result.platform), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    public static void authorizeQq(Context context, AuthCallback callback) {
        authorize(context, 0, callback);
    }

    public static void authorizeWeChat(Context context, AuthCallback callback) {
        authorize(context, 1, callback);
    }

    /**
     * Maps a bind error code to a message; any code not listed, including 0, returns defMsg
     * unchanged. For example, -9 with platform "qq" gives the QQ text, while any other platform
     * string, null included, gives the WeChat text.
     */
    private static String bindErrorMessage(int errorCode, String defMsg, String platform) {
        String msg = defMsg;
        if (errorCode == -90001) {
            msg = "网络连接失败";
        } else if (errorCode == -1) {
            msg = "参数不合法";
        } else if (errorCode == -2) {
            msg = "用户名已经被注册";
        } else if (errorCode == -3) {
            msg = "用户不存在";
        } else if (errorCode == -4) {
            msg = "用户密码不匹配";
        } else if (errorCode == -5) {
            msg = "用户手机号不匹配";
        } else if (errorCode == -6) {
            msg = "手机号、邮箱等已经被其它用户注册";
        } else if (errorCode == -7) {
            msg = "第三方账号已经被注册";
        } else if (errorCode == -8) {
            msg = "用户已经绑定其它手机、邮箱等";
        } else if (errorCode == -9) {
            if (TextUtils.equals(platform, "qq")) {
                msg = "该QQ号已生成有效账号，无法绑定。请登录该QQ号查看";
            } else {
                msg = "该微信号已生成有效账号，无法绑定。请登录该微信号查看";
            }
        } else if (errorCode == -10) {
            msg = "三方账号尚未注册";
        } else if (errorCode == -11) {
            msg = "三方账号已经被其它用户绑定";
        } else if (errorCode == -12) {
            msg = "该用户已经绑定过该三方账号";
        } else if (errorCode == -13) {
            msg = "该用户未绑定过该第三方账号";
        } else if (errorCode == -14) {
            msg = "唯一绑定账号不能解绑";
        } else if (errorCode == -15) {
            msg = "三方账号尚未绑定";
        } else if (errorCode == -16) {
            msg = "三方平台重复绑定";
        } else if (errorCode == -100) {
            msg = "系统异常";
        }
        return msg;
    }

    /**
     * isActive is checked before every onResult call in this class; returning false suppresses
     * both the result and its toast.
     */
    public interface AuthCallback {

        void onResult(boolean success);

        boolean isActive();

    }

}
