/*
 * Routes user-account operations to a content provider in the same app package or to
 * UserRequestHelper, and delivers every result to a callback on the main thread. Most actions are
 * packed into a Bundle, wrapped in a UserCall and queued for one background thread, which sends
 * them in order through ContentResolver.call and turns the reply Bundle into a return code and
 * data. The remaining actions run on a shared thread pool. There they either call the provider
 * directly or take a ready ApiResponse from UserRequestHelper. A few getters call the provider
 * synchronously on the caller's thread, and the provider's URI is resolved, checked and cached on
 * first use.
 */
package com.velrodor.sdk.user.internal;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import callback.ApiResponse;
import callback.ResultCallback3;

import entity.QuoteResult;
import entity.RemarkInfo;
import entity.StockDetail;
import account.UserInfo2;
import account.UserInfo3;

import config.ConfigInitializer;

import app.util.AppContext;
import com.velrodor.base.utils.NetworkUtil;
import com.velrodor.base.utils.ThreadUtils;

import app.io.Logger2;

/**
 * 用户中心的管理器
 */
public class UserManager {
    /**
     * Tag passed with every Logger2 call made from this class.
     */
    private static final String TAG = "b";
    /**
     * Work queue for the shared pool, bounded at 256. Under ThreadPoolExecutor rules, threads
     * beyond the 3 core threads are only started once 256 tasks are already waiting here.
     */
    private static final BlockingQueue<Runnable> executorQueue = new LinkedBlockingQueue<>(256);
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Shared by every thread this factory creates, so thread numbers start at 1 and never
        // repeat within the process.
        private final AtomicInteger counter = new AtomicInteger(1);

        // Gives pool threads readable names, e.g. "UPUserManager-thread-1" for the first and
        // "UPUserManager-thread-2" for the second.
        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "UPUserManager-thread-" + counter.getAndIncrement());
        }
    };

    /**
     * Pool for actions that are not queued through UserCall: 3 core threads, at most 256, and
     * extra threads end after 1 idle second. When 256 tasks wait and 256 threads are busy, execute
     * uses the default abort policy and throws RejectedExecutionException to the caller.
     */
    private static final Executor executor = new ThreadPoolExecutor(3, 256, 1, TimeUnit.SECONDS, executorQueue, threadFactory);
    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * object.
     */
    private static volatile UserManager instance = null;
    /**
     * Bound to the main looper; postResult and postResponse post through it so that callbacks run
     * on the main thread.
     */
    private final Handler mainHandler;
    /**
     * Provider address, filled by the first successful lookup in getProviderUri and reused
     * afterwards.
     */
    private Uri providerUri;
    private UserRequestHelper helper;
    /**
     * Pending UserCalls, bounded at 256 and drained by the single UserThread started in the
     * constructor.
     */
    private final BlockingQueue<UserCall> callQueue;

    /**
     * Runs once per process through getInstance. The consumer thread starts here, so it exists
     * before any UserCall can be queued.
     */
    private UserManager(Context context) {
        helper = new UserRequestHelper(context);
        callQueue = new LinkedBlockingQueue<>(256);
        mainHandler = new Handler(Looper.getMainLooper());
        new UserThread("UPUserThread").start();
    }

    /**
     * Only consumer of callQueue. Because there is just one, queued actions run one at a time in
     * the order they were enqueued. For example, init followed by autoLogin always reaches the
     * provider in that order.
     */
    private class UserThread extends Thread {
        UserThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Background priority keeps provider calls from competing with UI work on the main
            // thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Loops for the life of the process; nothing stops this thread.
            while (true) {
                try {
                    // take blocks while the queue is empty. An interrupt is swallowed, and the
                    // loop goes back to waiting.
                    UserCall call = callQueue.take();
                    if (call != null) {
                        call.run();
                    }
                } catch (InterruptedException e) {
                    // Ignore.
                }
            }
        }
    }

    /**
     * One queued request: the provider method name, its arguments, and the callback that receives
     * the outcome.
     */
    private class UserCall implements Runnable {
        private Context appContext;
        private String action;
        @SuppressWarnings("rawtypes")
        private ResultCallback3 callback;
        /**
         * May be null; passed as the extras argument of ContentResolver.call.
         */
        private Bundle params;

        /**
         * The callback is raw-typed, so any ResultCallback3 is accepted whatever payload the
         * action's reply will carry.
         */
        UserCall(@NonNull Context context, @NonNull String action, @Nullable ResultCallback3 callback, @Nullable Bundle params) {
            // Stores the context returned by AppContext.get, not the caller's context.
            this.appContext = AppContext.get(context);
            this.action = action;
            this.callback = callback;
            this.params = params;
        }

        /**
         * Adds this call without blocking the caller. When 256 calls are already waiting, the
         * oldest is removed first and dropped, so its callback never fires.
         */
        void enqueue() {
            if (callQueue != null) {
                try {
                    if (callQueue.size() >= 256) {
                        callQueue.poll();
                    }
                    // add throws IllegalStateException if the queue filled up again between the
                    // size check and here. That case is only logged, and this call is lost.
                    callQueue.add(this);
                } catch (IllegalStateException e) {
                    Logger2.error(appContext, TAG, "enqueue - mBlockingQueue failed:" + e.getMessage());
                }
            }
        }

        /**
         * Runs on UserThread. It works out a return code and optional data and always ends in
         * postResult, so a non-null callback hears back exactly once per executed call.
         */
        @Override
        public void run() {
            // 除登出和初始化外，其他操作必须提供网络
            boolean isNetOK = NetworkUtil.isNetworkAvailable(appContext);
            int retCode;
            Object data = null;
            // Without a network, only logout and init go to the provider. Every other action skips
            // it and reports -90001.
            if (isNetOK || "user_logout".equals(action) || "user_init".equals(action)) {
                // Null means the provider returned nothing or callUserProvider swallowed an
                // exception, including the checks thrown by getProviderUri.
                Bundle bundle = callUserProvider(appContext, action, params);
                if (bundle != null) {
                    // The class loader must be set before Parcelables are read, or classes from
                    // this SDK cannot be unparcelled from the reply.
                    bundle.setClassLoader(getClass().getClassLoader());
                    // getInt yields 0 when the reply has no ret_code entry.
                    retCode = bundle.getInt("ret_code");
                    // Only one payload is taken, checked in the order data, string, boolean; a
                    // reply with both "string" and "boolean" yields the string. With none of the
                    // three keys, data stays null and only ret_code is reported.
                    if (bundle.containsKey("data")) {
                        data = bundle.getParcelable("data");
                    } else if (bundle.containsKey("string")) {
                        data = bundle.getString("string");
                    } else if (bundle.containsKey("boolean")) {
                        data = bundle.getBoolean("boolean");
                    }
                } else {
                    // -90002 marks a failed provider call, distinct from -90001 for a missing
                    // network.
                    Logger2.info(appContext, TAG, "call user service failed!");
                    // provider call failed
                    retCode = -90002;
                }
            } else {
                // no network
                retCode = -90001;
            }
            // The payload is passed on without a type check, so the callback's type parameter must
            // match what this action's reply holds.
            postResult(callback, data, retCode);
        }
    }

    /**
     * Sends one method call to the provider on the calling thread and returns the reply. Any
     * exception, from getProviderUri or from the call itself, is caught and becomes a null return,
     * which every caller treats as failure.
     */
    private Bundle callUserProvider(Context context, String action, Bundle params) {
        Bundle result = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            // The action string is the provider method name, the arg parameter is always null, and
            // params travel as extras.
            result = resolver.call(getProviderUri(context), action, null, params);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Wraps retCode and data in a new ApiResponse and runs the callback on the main thread. A null
     * callback is allowed: the post still happens but does nothing.
     */
    private <T> void postResult(final @Nullable ResultCallback3<T> callback, final T data, final int retCode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(new ApiResponse<T>(retCode, data));
                }
            }
        });
    }

    /**
     * Same as postResult, but for code that already holds a complete ApiResponse, such as results
     * from UserRequestHelper.
     */
    private <T> void postResponse(final @Nullable ResultCallback3<T> callback, final ApiResponse<T> response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(response);
                }
            }
        });
    }

    /**
     * Lazy singleton with double-checked locking. Only the context from the first call builds the
     * instance and its UserRequestHelper. Contexts passed later are ignored here, though each
     * public method still uses its own context for its work.
     */
    public static UserManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化用户模块
     *
     * @param context  上下文
     * @param clientId 客户端ID
     */
    public void init(@NonNull Context context, int clientId) {
        // The user_init call is only queued, while ConfigInitializer.init runs at once on the
        // caller's thread, so the two are not ordered. No callback is given, so the init outcome
        // is never reported. user_init is one of the two actions that proceed without a network.
        Bundle params = new Bundle();
        params.putInt("client_type", clientId);
        new UserCall(context, "user_init", null, params).enqueue();
        ConfigInitializer.init(context);
    }

    public void autoLogin(@NonNull Context context) {
        // Queued with no params and no callback, so the caller never learns the result; it needs a
        // network like every action except init and logout.
        new UserCall(context, "user_auto_login", null, null).enqueue();
    }

    /**
     * 获取用户ID凭证
     *
     * @param context 上下文
     * @return 用户ID凭证对象
     */
    public UserInfo2 getUser(@NonNull Context context) {
        // Blocks the caller for the provider round trip. Returns null when the call fails or the
        // reply has no parcelable under "data".
        Bundle dataBundle = callUserProvider(context, "get_user", null);
        if (dataBundle != null) {
            dataBundle.setClassLoader(getClass().getClassLoader());
            return dataBundle.getParcelable("data");
        }
        return null;
    }

    /**
     * 获取用户信息
     *
     * @param context 上下文
     * @return 用户信息对象
     */
    public UserInfo3 getUserInfo(@NonNull Context context) {
        // Same synchronous pattern as getUser, for the "get_user_info" action.
        Bundle dataBundle = callUserProvider(context, "get_user_info", null);
        if (dataBundle != null) {
            dataBundle.setClassLoader(getClass().getClassLoader());
            return dataBundle.getParcelable("data");
        }
        return null;
    }

    /**
     * 判断用户权限是否已经初始化
     *
     * @param context 上下文
     * @return true表示已初始化,false表示未初始化
     */
    public boolean isUserRightInit(@NonNull Context context) {
        // False covers both a failed provider call and a reply without the "boolean" key, since
        // getBoolean defaults to false.
        Bundle dataBundle = callUserProvider(context, "is_user_right_init", null);
        if (dataBundle != null) {
            dataBundle.setClassLoader(getClass().getClassLoader());
            return dataBundle.getBoolean("boolean");
        }
        return false;
    }

    /**
     * 是否存在本地登录信息
     *
     * @param context 上下文
     * @return true表示已有本地信息,false表示没有
     */
    public boolean hasLocalLoginInfo(@NonNull Context context) {
        // Same synchronous pattern as isUserRightInit, so a failed call also reads as false.
        Bundle dataBundle = callUserProvider(context, "has_local_login_info", null);
        if (dataBundle != null) {
            dataBundle.setClassLoader(getClass().getClassLoader());
            return dataBundle.getBoolean("boolean");
        }
        return false;
    }

    /**
     * 更新用户的权限
     *
     * @param context  上下文
     * @param callback 回调结果
     */
    public void updatePrivilege(@NonNull final Context context, @Nullable final ResultCallback3<Void> callback) {
        // Runs on the pool, not the UserCall queue, so it skips the network check. The provider's
        // reply is never read: once the call returns, the callback always gets ret code 0 and null
        // data.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "updatePrivilege");
                callUserProvider(context, "update_privilege", null);
                postResult(callback, null, 0);
            }
        });
    }

    /**
     * 更新用户的信息
     *
     * @param context  上下文
     * @param callback 回调
     */
    public void updateUserInfo(@NonNull final Context context, @Nullable final ResultCallback3<Void> callback) {
        // Same pattern as updatePrivilege with the update_user_info action, again always reporting
        // ret code 0.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "updateUserInfo");
                callUserProvider(context, "update_user_info", null);
                postResult(callback, null, 0);
            }
        });
    }

    /**
     * 更新用户风险等级和签约信息
     *
     * @param context  上下文
     * @param callback 回调
     */
    public void updateRiskAndContract(@NonNull final Context context, @Nullable final ResultCallback3<Void> callback) {
        // Same pattern as updatePrivilege with the update_risk_contract action.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "updateRiskAndContract");
                callUserProvider(context, "update_risk_contract", null);
                postResult(callback, null, 0);
            }
        });
    }

    /**
     * 账户登录
     *
     * @param context     上下文
     * @param account     用户登录账号
     * @param password    登录密码
     * @param callbackObj 回调对象
     */
    public void login(@NonNull Context context, @NonNull String account, @NonNull String password, @Nullable final ResultCallback3<UserInfo2> callbackObj) {
        Logger2.info(context, TAG, "login");
        // Account and password travel under user_account and user_password. The UserInfo2 for the
        // callback must arrive as the reply's "data" parcelable.
        Bundle params = new Bundle();
        params.putString("user_account", account);
        params.putString("user_password", password);
        new UserCall(context, "user_login", callbackObj, params).enqueue();
    }

    /**
     * 手机号登录
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param password    密码
     * @param smsCode     短信验证码
     * @param smsCodeId   短信验证码ID
     * @param callbackObj 回调对象
     */
    public void mobileLogin(@NonNull Context context, @NonNull String mobile, @NonNull String password, @NonNull String smsCode, @NonNull String smsCodeId, @Nullable final ResultCallback3<UserInfo2> callbackObj) {
        Logger2.info(context, TAG, "mobileLogin");
        // Reuses the "user_password" key from account login, alongside the phone number, the SMS
        // code and its id.
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        params.putString("user_password", password);
        params.putString("sms_code", smsCode);
        params.putString("sms_code_id", smsCodeId);
        new UserCall(context, "mobile_login", callbackObj, params).enqueue();
    }

    /**
     * 模拟账户登录
     *
     * @param context       上下文
     * @param accessToken   模拟账号登录token
     * @param userAccountId 模拟账号ID
     * @param callbackObj   回调对象
     */
    public void simLogin(@NonNull Context context, @NonNull String accessToken, @NonNull String userAccountId, @Nullable final ResultCallback3<UserInfo2> callbackObj) {
        Logger2.info(context, TAG, "simLogin");
        // The token goes under "access_token" and userAccountId under "user_password".
        Bundle params = new Bundle();
        params.putString("access_token", accessToken);
        params.putString("user_password", userAccountId);
        new UserCall(context, "sim_login", callbackObj, params).enqueue();
    }

    /**
     * 登出
     *
     * @param context     上下文
     * @param callbackObj 回调对象
     */
    public void logout(@NonNull Context context, @Nullable final ResultCallback3 callbackObj) {
        Logger2.info(context, TAG, "logout");
        // Logout is the other action UserCall.run sends even without a network. Its raw callback
        // receives whatever payload the reply holds.
        new UserCall(context, "user_logout", callbackObj, null).enqueue();
    }

    /**
     * 重置密码，使用当前用户的凭证
     *
     * @param context       上下文
     * @param mobile        手机号
     * @param newPassword   新密码
     * @param confirmPwd    确认密码
     * @param tokenVailable 新手机短信凭证
     * @param callbackObj   回调
     */
    public void resetPassword(@NonNull final Context context, @NonNull final String mobile, @Nullable final String newPassword, @NonNull final String confirmPwd, @NonNull final String tokenVailable, @Nullable final ResultCallback3 callbackObj) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "resetPassword");
                // The current token is read from the provider on this pool thread; with no user,
                // null is passed as the token.
                UserInfo2 userId = getUser(context);
                String token = userId != null ? userId.token : null;
                // This action bypasses the provider and takes its ApiResponse directly from
                // UserRequestHelper.
                ApiResponse response = helper.resetPassword(context, token, mobile, newPassword, confirmPwd, tokenVailable);
                postResponse(callbackObj, response);
            }
        });
    }

    /**
     * 手机号重置密码并绑定新手机号
     *
     * @param context     上下文
     * @param mobile      新手机号
     * @param smsCode     新手机短信验证码
     * @param smsCodeId   短信验证码Id
     * @param password    重置密码
     * @param accessToken 用户登录凭证
     * @param callbackObj 回调对象
     */
    public void resetPasswordAndBind(@NonNull Context context, @NonNull String mobile, @NonNull String smsCode, @NonNull String smsCodeId, @NonNull String password, @NonNull String accessToken, @Nullable final ResultCallback3 callbackObj) {
        Logger2.info(context, TAG, "resetPassWordAndBind");
        // Queued like login. Unlike resetPassword, the access token comes from the caller instead
        // of getUser.
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        params.putString("sms_code", smsCode);
        params.putString("sms_code_id", smsCodeId);
        params.putString("user_password", password);
        params.putString("access_token", accessToken);
        new UserCall(context, "reset_password_and_bind_phone", callbackObj, params).enqueue();
    }

    /**
     * 修改密码
     *
     * @param context     上下文
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callbackObj 回调结果对象
     */
    public void modifyPassword(@NonNull Context context, @NonNull String oldPassword, @NonNull String newPassword, @Nullable final ResultCallback3 callbackObj) {
        Logger2.info(context, TAG, "modifyPassword");
        // The new password goes under "user_password", the same key login uses, and the old one
        // under "old_password".
        Bundle params = new Bundle();
        params.putString("old_password", oldPassword);
        params.putString("user_password", newPassword);
        new UserCall(context, "modify_password", callbackObj, params).enqueue();
    }

    /**
     * 绑定新手机号
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param smsCode     验证码
     * @param SmsCodeId   验证码ID
     * @param callbackObj 回调对象
     */
    public void firstBindNewPhone(@NonNull Context context, @NonNull String mobile, @NonNull String smsCode, @NonNull String SmsCodeId, @Nullable final ResultCallback3 callbackObj) {
        Logger2.info(context, TAG, "firstBindNewPhone");
        // Uses the mobile, sms_code and sms_code_id keys shared with the other phone actions.
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        params.putString("sms_code", smsCode);
        params.putString("sms_code_id", SmsCodeId);
        new UserCall(context, "bind_new_phone", callbackObj, params).enqueue();
    }

    /**
     * 修改绑定手机号
     *
     * @param context     :上下文
     * @param oldSmsCode  旧手机验证码
     * @param oldCodeId   旧手机验证码ID
     * @param newMobile   新手机号
     * @param newSmsCode  新手机验证码
     * @param newCodeId   新手机ID验证码
     * @param callbackObj 回调结果对象
     */
    public void modifyBindPhone(@NonNull Context context, @NonNull String oldSmsCode, @NonNull String oldCodeId, @NonNull String newMobile, @NonNull String newSmsCode, @NonNull String newCodeId, @Nullable final ResultCallback3 callbackObj) {
        Logger2.info(context, TAG, "modifyBindPhone");
        // The old phone's code and id use the old_ keys. The new phone reuses the plain mobile,
        // sms_code and sms_code_id keys.
        Bundle params = new Bundle();
        params.putString("old_sms_code", oldSmsCode);
        params.putString("old_sms_code_id", oldCodeId);
        params.putString("mobile", newMobile);
        params.putString("sms_code", newSmsCode);
        params.putString("sms_code_id", newCodeId);
        new UserCall(context, "modify_bind_phone", callbackObj, params).enqueue();
    }

    /**
     * 绑定第三方平台
     *
     * @param context      上下文
     * @param platformName 平台名称
     * @param userAccount  登录入口账号
     * @param unionId      第三方授权的unionId
     * @param openId       第三方授权的openId
     * @param thirdInfo    第三方授权的用户信息
     * @param callback     回调对象
     */
    public void bindOpen(@NonNull Context context, @NonNull String platformName, @NonNull String userAccount, @NonNull String unionId, @NonNull String openId, @Nullable UserInfo3 thirdInfo, @Nullable final ResultCallback3<UserInfo2> callback) {
        Logger2.info(context, TAG, "bindOpen");
        // thirdInfo may be null, in which case putParcelable stores a null entry under
        // "user_info".
        Bundle params = new Bundle();
        params.putString("platform_name", platformName);
        params.putString("user_account", userAccount);
        params.putString("unionId", unionId);
        params.putString("open_id", openId);
        params.putParcelable("user_info", thirdInfo);
        new UserCall(context, "bind_open", callback, params).enqueue();
    }

    /**
     * 解绑第三方平台
     *
     * @param context      上下文
     * @param platformName 平台名称
     * @param userAccount  登录账号
     * @param unionId      第三方授权的unionID
     * @param openId       第三方授权的openId
     * @param callback     回调对象
     */
    public void unbindOpen(@NonNull Context context, @NonNull String platformName, @NonNull String userAccount, @NonNull String unionId, @NonNull String openId, @Nullable final ResultCallback3<UserInfo2> callback) {
        Logger2.info(context, TAG, "unbindOpen");
        // Same keys as bindOpen, except that no third-party profile is sent.
        Bundle params = new Bundle();
        params.putString("platform_name", platformName);
        params.putString("open_id", openId);
        params.putString("unionId", unionId);
        params.putString("user_account", userAccount);
        new UserCall(context, "unbind_open", callback, params).enqueue();
    }

    /**
     * 第三方授权登录
     *
     * @param context      上下文
     * @param platformName 平台名称
     * @param openId       第三方授权的openId
     * @param unionId      第三方授权的unionID
     * @param thirdInfo    第三方授权的用户信息
     * @param callbackObj  回调对象
     */
    public void thirdPartyLogin(@NonNull Context context, @NonNull String platformName, @NonNull String openId, @NonNull String unionId, @Nullable UserInfo3 thirdInfo, @Nullable final ResultCallback3<UserInfo2> callbackObj) {
        Logger2.info(context, TAG, "thirdPartyLogin");
        // Uses the platform_name, open_id, unionId and user_info keys from bindOpen, without a
        // user account.
        Bundle params = new Bundle();
        params.putString("platform_name", platformName);
        params.putString("open_id", openId);
        params.putString("unionId", unionId);
        params.putParcelable("user_info", thirdInfo);
        new UserCall(context, "third_party_login", callbackObj, params).enqueue();
    }

    /**
     * 手机号登录并绑定第三方
     *
     * @param context       上下文
     * @param mobile        手机号
     * @param smsCode       手机验证码
     * @param codeId        短信验证码ID
     * @param platformName  平台名称
     * @param openId        第三方授权的openId
     * @param unionId       第三方授权的unionID
     * @param callbackObj   回调对象
     */
    public void mobileLoginAndBind(@NonNull Context context, @NonNull String mobile, @NonNull String smsCode, @NonNull String codeId, @NonNull String platformName, @NonNull String openId, @NonNull String unionId, @Nullable final ResultCallback3<UserInfo2> callbackObj){
        Logger2.info(context, TAG, "mobileLoginAndBind");
        // Combines the phone keys from mobileLogin (without a password) with the third-party keys
        // from bindOpen.
        Bundle params = new Bundle();
        params.putString("mobile", mobile);
        params.putString("sms_code", smsCode);
        params.putString("sms_code_id", codeId);
        params.putString("platform_name", platformName);
        params.putString("open_id", openId);
        params.putString("unionId", unionId);
        new UserCall(context, "mobile_login_and_bind", callbackObj, params).enqueue();
    }

    /**
     * 发送手机验证码
     *
     * @param context:上下文
     * @param mobile:手机号
     */
    public void requestSmsCode(@NonNull final Context context, @NonNull final String mobile, @Nullable final ResultCallback3<String> callbackObj) {
        // Looks up the current user on the pool thread and passes its token, or null when getUser
        // finds none, to the helper.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "requestSMSCode");
                UserInfo2 userId = getUser(context);
                String token = userId != null ? userId.token : null;
                ApiResponse<String> response = helper.requestSmsCode(context, mobile, token);
                postResponse(callbackObj, response);
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param context  上下文
     * @param mobile   手机号
     * @param callback 回调结果
     */
    public void sendCode(@NonNull final Context context, @NonNull final String mobile, @NonNull final ResultCallback3<String> callback) {
        // Unlike requestSmsCode, no token is looked up; only the phone number reaches the helper.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "sendCode");
                ApiResponse response = helper.sendCode(context, mobile);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 校验验证码
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param smsCode     短信验证码
     * @param codeId      短信验证码凭证ID
     * @param callbackObj 回调对象
     */
    public void verifySmsCode(@NonNull final Context context, @NonNull final String mobile, @NonNull final String smsCode, @NonNull final String codeId, @Nullable final ResultCallback3 callbackObj) {
        // Goes straight to the helper with the code and its id, without touching the provider or
        // the current user.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "verifySMSCode");
                ApiResponse response = helper.verifySmsCode(context, mobile, smsCode, codeId);
                postResponse(callbackObj, response);
            }
        });
    }

    /**
     * 是否关注了微信公众号
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param accessToken 用户凭证
     * @param callback    回调对象
     */
    public void isFollowWeChatPublic(@NonNull final Context context, @NonNull final String mobile, @NonNull final String accessToken, @Nullable final ResultCallback3<Boolean> callback) {
        // The token comes from the caller rather than from getUser, so this needs no provider
        // call.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "isFollowWeChatPublic");
                ApiResponse<Boolean> response = helper.isFollowWeChatPublic(context, mobile, accessToken);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 注册
     *
     * @param context     上下文
     * @param mobile      手机号
     * @param callbackObj 回调对象
     */
    public void register(@NonNull final Context context, @NonNull final String mobile, @NonNull final String password, @Nullable final ResultCallback3<String> callbackObj) {
        // Only the helper is involved; the provider is not asked for the current user.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "register");
                ApiResponse response = helper.register(context, mobile, password);
                postResponse(callbackObj, response);
            }
        });
    }

    /**
     * 上传头像
     *
     * @param context  上下文
     * @param filePath 头像文件路径
     * @param callback 回调结果
     */
    public void uploadHeadPhoto(@NonNull Context context, @NonNull String filePath, @Nullable final ResultCallback3<String> callback) {
        Logger2.info(context, TAG, "uploadHeadPhoto");
        // Only the file path is queued. The upload action runs later on UserThread and needs a
        // network.
        Bundle params = new Bundle();
        params.putString("file_path", filePath);
        new UserCall(context, "modify_photo", callback, params).enqueue();
    }

    /**
     * 修改用户昵称
     *
     * @param context     上下文
     * @param newNickName 新昵称
     * @param callback    回调结果
     */
    public void modifyNickName(@NonNull Context context, @NonNull String newNickName, @Nullable final ResultCallback3 callback) {
        Logger2.info(context, TAG, "modifyNickName - newNickName = " + newNickName);
        // The nickname travels under "new_nickname" in a queued call.
        Bundle params = new Bundle();
        params.putString("new_nickname", newNickName);
        new UserCall(context, "modify_nickname", callback, params).enqueue();
    }

    /**
     * 获取所有自选股备注
     *
     * @param context  :上下文
     * @param page     分页页码
     * @param pageSize 每页的条数
     * @param callback 回调
     */
    public void getAllRemark(@NonNull final Context context, int page, int pageSize, @Nullable final ResultCallback3<QuoteResult> callback) {
        // Sends the user's uid, or null when getUser finds no user, together with the page and
        // page size.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "getAllRemark");
                UserInfo2 userId = getUser(context);
                ApiResponse<QuoteResult> response = helper.getAllRemark(context, (userId == null) ? null : userId.uid, page, pageSize);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 查询自选股的备注信息
     *
     * @param context  上下文
     * @param category 类型
     * @param code     代码
     * @param callback 回调
     */
    public void getRemarkByStock(@NonNull final Context context, final int category, @NonNull final String code, @Nullable final ResultCallback3<RemarkInfo> callback) {
        // Same uid lookup as getAllRemark, narrowed to one stock by category and code.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "getRemarkByStock");
                UserInfo2 userId = getUser(context);
                ApiResponse<RemarkInfo> response = helper.getRemarkByStock(context, (userId == null) ? null : userId.uid, category, code);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 查询多个自选股的备注
     *
     * @param context       上下文
     * @param categoryList  类型
     * @param codeList      代码
     * @param contentDetail 是否返回备注的文字内容
     * @param remarkTime    返回该时间之后更新的备注
     * @param callback      回调
     */
    public void getRemarkByStocks(@NonNull final Context context, @NonNull final List<Integer> categoryList, @NonNull final List<String> codeList, final boolean contentDetail, final long remarkTime, @Nullable final ResultCallback3<QuoteResult> callback) {
        // Same uid lookup. contentDetail and remarkTime are passed on unchanged to the helper.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "getRemarkByStocks");
                UserInfo2 userId = getUser(context);
                ApiResponse<QuoteResult> response = helper.getRemarkByStocks(context, (userId == null) ? null : userId.uid, categoryList, codeList, contentDetail, remarkTime);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 添加备注
     *
     * @param context    上下文
     * @param categoryId 备注类型
     * @param stockCode  股票代码
     * @param remark     备注内容
     * @param callback   回调
     */
    public void addRemark(@NonNull final Context context, final int categoryId, @NonNull final String stockCode, @NonNull final String remark, @Nullable final ResultCallback3<Void> callback) {
        // Each remark write below first reads the uid from the provider on this pool thread, then
        // calls the helper.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "addRemark");
                UserInfo2 userId = getUser(context);
                ApiResponse<Void> response = helper.addRemark(context, (userId == null) ? null : userId.uid, categoryId, stockCode, remark);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 修改备注
     *
     * @param context   上下文
     * @param stockCode 股票代码
     * @param remark    备注内容
     * @param callback  回调
     */
    public void modifyRemark(@NonNull final Context context, @NonNull final String stockCode, @NonNull final String remark, @Nullable final ResultCallback3<Void> callback) {
        // Same uid-then-helper sequence as addRemark, without a category.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "modifyRemark");
                UserInfo2 userId = getUser(context);
                ApiResponse<Void> response = helper.modifyRemark(context, (userId == null) ? null : userId.uid, stockCode, remark);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 删除备注
     *
     * @param context     上下文
     * @param mContractId 备注ID
     * @param callback    回调
     */
    public void deleteRemark(@NonNull final Context context, @NonNull final String mContractId, @Nullable final ResultCallback3<Void> callback) {
        // Same uid-then-helper sequence, identified only by the id passed in.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "deleteRemark");
                UserInfo2 userId = getUser(context);
                ApiResponse<Void> response = helper.deleteRemark(context, (userId == null) ? null : userId.uid, mContractId);
                postResponse(callback, response);
            }
        });
    }

    /**
     * 刷新用户凭证
     *
     * @param context  上下文
     * @param callback 回调结果对象
     */
    public void refreshToken(@NonNull final Context context, @Nullable final ResultCallback3<UserInfo2> callback) {
        // Runs through ThreadUtils.execute instead of this class's pool. Like the update methods,
        // it always reports ret code 0 with null data without reading the reply.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "refreshToken");
                callUserProvider(context, "refresh_token", null);
                postResult(callback, null, 0);
            }
        });
    }

    /**
     * 获得订单列表数量
     *
     * @param context     上下文
     * @param requestType 请求类型
     * @param isNew       是否是新交易订单
     * @param callbackObj 回调对象
     */
    public void getOrderListCount(@NonNull final Context context, @NonNull final int[] requestType, final int isNew, @Nullable final ResultCallback3<Integer> callbackObj) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Logger2.info(context, TAG, "getOrderListCount");
                UserInfo2 user = getUser(context);
                // The response is built here rather than by the helper. -90003 is used when
                // getUser finds no user, alongside the -90001 and -90002 codes set by UserCall.
                ApiResponse<Integer> response = new ApiResponse<>();
                if (user != null) {
                    // Only the data is filled for a known user; the ret code stays whatever a new
                    // ApiResponse starts with.
                    response.setData(helper.getOrderListCount(context, user.uid, requestType, isNew));
                } else {
                    // not logged in
                    response.setRetCode(-90003);
                }
                postResponse(callbackObj, response);
            }
        });
    }

    /**
     * 报告客户端信息
     *
     * @param context     上下文
     * @param callbackObj 回调对象
     */
    public void reportClientInfo(@NonNull Context context, @Nullable final ResultCallback3<Boolean> callbackObj) {
        Logger2.info(context, TAG, "reportClientInfo");
        // Queued with no params; the Boolean for the callback must come from the reply's "boolean"
        // key.
        new UserCall(context, "report_client_info", callbackObj, null).enqueue();
    }

    /**
     * 帐户冻结、解冻
     *
     * @param context     上下文
     * @param isFrozen    true:冻结   false：解冻
     * @param callbackObj 回调对象
     */
    public void frozenAccount(@NonNull Context context, boolean isFrozen, @Nullable final ResultCallback3<Void> callbackObj) {
        Logger2.info(context, TAG, "frozenAccount");
        Bundle params = new Bundle();
        // One boolean under "frozen_account" selects freeze (true) or unfreeze (false).
        params.putBoolean("frozen_account", isFrozen);
        new UserCall(context, "frozen_account", callbackObj, params).enqueue();
    }

    /**
     * 解绑手机号
     *
     * @param context      上下文
     * @param nSMSCode     短信验证码
     * @param usSMSCodeId  短信验证码凭证ID
     * @param callbackObj  回调对象
     */
    public void unbindPhone(@NonNull Context context, @NonNull String nSMSCode, @NonNull String usSMSCodeId, @Nullable final ResultCallback3 callbackObj) {
        Logger2.info(context, TAG, "unBindPhone");
        Bundle params = new Bundle();
        // Sends only the code and its id; the phone itself is not passed.
        params.putString("sms_code", nSMSCode);
        params.putString("sms_code_id", usSMSCodeId);
        new UserCall(context, "unbind_phone", callbackObj, params).enqueue();
    }

    /**
     * 获取用户注册信息
     *
     * @param context     上下文
     * @param callbackObj 回调对象
     */
    public void getUserRegClientInfo(@NonNull Context context, @Nullable final ResultCallback3<StockDetail> callbackObj) {
        Logger2.info(context, TAG, "getUserRegClientInfo");
        // The StockDetail for the callback must arrive as the reply's "data" parcelable.
        new UserCall(context, "get_user_reg_client_info", callbackObj, null).enqueue();
    }

    /**
     * 编辑用户注册信息
     *
     * @param context     上下文
     * @param regPlatform 注册平台
     * @param regChannel  注册渠道
     * @param callbackObj 回调对象
     */
    public void editUserRegClientInfo(@NonNull Context context, @NonNull String regPlatform, @NonNull String regChannel, @Nullable final ResultCallback3<Void> callbackObj) {
        Logger2.info(context, TAG, "editUserRegClientInfo");
        // Both values travel as strings under reg_platform and reg_channel.
        Bundle params = new Bundle();
        params.putString("reg_platform", regPlatform);
        params.putString("reg_channel", regChannel);
        new UserCall(context, "edit_user_reg_client_info", callbackObj, params).enqueue();
    }

    /**
     * Returns the provider address, resolving it under the class lock on first use and caching it
     * afterwards.
     */
    private Uri getProviderUri(Context context) {
        if (providerUri == null) {
            synchronized (UserManager.class) {
                if (providerUri == null) {
                    try {
                        // Looks up the provider declared in this app's own package under
                        // UPUserProvider's class name.
                        ProviderInfo info = context.getPackageManager().getProviderInfo(new ComponentName(context.getPackageName(), UPUserProvider.class.getName()), 0);
                        // The provider must be private to the app and run in a single process.
                        // Either violation throws a SecurityException. callUserProvider swallows
                        // it, so a queued action then reports -90002.
                        if (info.exported) {
                            throw new SecurityException("UPUserProvider MUST NOT be exported");
                        }
                        if (info.multiprocess) {
                            throw new SecurityException("UPUserProvider MUST NOT be multi-processed");
                        }
                        providerUri = Uri.parse("content://" + info.authority.split(";")[0]);
                    } catch (PackageManager.NameNotFoundException e) {
                        // A missing provider becomes a RuntimeException, which callUserProvider
                        // also catches and turns into a null reply.
                        throw new RuntimeException("UPUserProvider not found");
                    } catch (SecurityException e) {
                        // Caught before the generic Exception so that failed export or
                        // multiprocess checks propagate instead of becoming the fallback URI.
                        throw e;
                    } catch (Exception e) {
                        // fall back to the default authority without caching it
                        return Uri.parse("content://" + context.getPackageName() + ".UPUserProvider");
                    }
                }
            }
        }
        // Reached only after a successful lookup now or earlier, so the value here is the cached
        // address.
        return providerUri;
    }

}
