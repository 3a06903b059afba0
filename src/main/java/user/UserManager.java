/*
 * Keeps the signed-in user's session on the device and answers sign-in, SMS code, account,
 * third-party binding, order, badge and remark calls from SharedPreferences and two asset files.
 * getUser reads the session once into static fields, and saveUser writes it back, wiping the store
 * when the user changes and broadcasting sign-in or sign-out. Registration flags, passwords and
 * bindings live in a separate store keyed by account or by platform and openId, and SMS codes in a
 * third. Each callback method reports through post, which queues an ApiResponse on the main looper
 * rather than calling the callback in place.
 */
package user;

import com.velrodor.sdk.user.entity.OrderEntity;
import com.velrodor.sdk.user.entity.OrderInfo;
import com.velrodor.sdk.user.entity.PayUrls;
import java.util.ArrayList;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import account.UserInfo;
import account.UserInfo2;
import account.UserInfo3;

/**
 * 用户中心的管理器：登录状态保存在本地，重启后读回。
 * Sign-in is a plain stand-in for the sign-in service (not rebuilt): see login.
 */
public class UserManager {
    /**
     * Holds the session keys plus the avatar and the per-uid channel and version entries; saveUser
     * clears all of them together when the user changes or signs out.
     */
    private static final String PREF_NAME = "up_user_login";
    /**
     * Cached session, null when signed out; written only inside the synchronized getUser and
     * saveUser.
     */
    private static UserInfo2 sUser;
    /**
     * Set after the store has been read or a session saved, so later getUser calls skip the
     * preferences; a null context on the first call leaves it false so a later call can still
     * load.
     */
    private static boolean sLoaded;

    /**
     * Every store in this class is opened this way, through the application context and in private
     * mode.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Warms the cache so the first later getUser does not read the store.
     */
    public static void init(Context context) {
        getUser(context);
    }

    /**
     * 获取当前登录的用户，未登录时返回null
     */
    public static synchronized UserInfo2 getUser(Context context) {
        // Loads at most once per process; after that the cached value is returned even if another
        // caller has since written the preferences directly.
        if (!sLoaded && context != null) {
            SharedPreferences sp = prefs(context);
            String uid = sp.getString("uid", null);
            // A missing or empty uid means signed out, so sUser stays null while sLoaded still
            // becomes true.
            if (!TextUtils.isEmpty(uid)) {
                UserInfo2 user = new UserInfo2();
                user.uid = uid;
                user.userName = sp.getString("user_name", null);
                user.nickName = sp.getString("nick_name", null);
                user.token = sp.getString("token", null);
                user.refreshToken = sp.getString("refresh_token", null);
                user.loginTime = sp.getLong("login_time", 0);
                user.tokenExpiresIn = sp.getLong("token_expires_in", 0);
                user.refreshTokenExpiresIn = sp.getLong("refresh_token_expires_in", 0);
                user.hqRights = sp.getString("hq_rights", null);
                user.loginType = sp.getInt("login_type", 0);
                user.tag = sp.getString("tag", null);
                user.phone = sp.getString("phone", null);
                user.openId = sp.getString("open_id", null);
                // rd is column 1 of this uid's row in user/accounts.txt, or null when there is no
                // such row or the asset cannot be read.
                user.rd = accountData(context, uid, 1);
                sUser = user;
            }
            sLoaded = true;
        }
        // The same cached instance is returned each time, so callers that change its fields change
        // the in-memory session until saveUser writes it.
        return sUser;
    }

    /**
     * This and the five getters below all just return getUser.
     */
    public static UserInfo2 getUserInfo(Context context) {
        return getUser(context);
    }

    public static UserInfo2 getCurrentUser(Context context) {
        return getUser(context);
    }

    public static UserInfo2 getLoginUser(Context context) {
        return getUser(context);
    }

    public static UserInfo2 getUserInfo2(Context context) {
        return getUser(context);
    }

    public static UserInfo2 getAccount(Context context) {
        return getUser(context);
    }

    public static UserInfo2 getLoginAccount(Context context) {
        return getUser(context);
    }

    /**
     * 获取用户资料，未登录时返回null
     */
    public static UserInfo3 getUserDetail(Context context) {
        // Builds a new profile from the session on each call; changes to it are not written back
        // anywhere.
        UserInfo2 user = getUser(context);
        if (user == null) {
            return null;
        }
        UserInfo3 profile = new UserInfo3();
        profile.uid = user.uid;
        profile.userName = user.userName;
        profile.nickName = user.nickName;
        profile.openId = user.openId;
        profile.phone = user.phone;
        // avatar is one key for the whole store, written by uploadAvatar; channel and version
        // label are keyed by uid and written by addStock, and all three are lost when saveUser
        // clears the store.
        profile.headPicUrl = prefs(context).getString("avatar", null);
        profile.channel = prefs(context).getString("reg_channel_" + user.uid, null);
        profile.versionLabel = prefs(context).getString("version_label_" + user.uid, null);
        // Column 2 of the accounts asset is split on '|': "a|b" gives [a, b]. No row, or an
        // unreadable asset, leaves idList null.
        String linked = accountData(context, user.uid, 2);
        profile.idList = linked != null ? new ArrayList<>(java.util.Arrays.asList(linked.split("\\|"))) : null;
        return profile;
    }

    /**
     * Alias of getUserDetail, as is getUserInfo3 below.
     */
    public static UserInfo3 getProfile(Context context) {
        return getUserDetail(context);
    }

    public static UserInfo3 getUserInfo3(Context context) {
        return getUserDetail(context);
    }

    /**
     * 刷新登录信息：会话保存在本地，返回当前的登录用户
     */
    public static void refreshUser(Context context, ResultCallback<? super UserInfo2> callback) {
        // Nothing is fetched: the cached session is reported, code 0 with the user, or -1 with
        // null when signed out.
        UserInfo2 user = getUser(context);
        post(callback, user != null ? 0 : -1, user);
    }

    public static void refreshUserDetail(Context context, ResultCallback<? super UserInfo3> callback) {
        UserInfo3 profile = getUserDetail(context);
        post(callback, profile != null ? 0 : -1, profile);
    }

    /**
     * Clearing the user info is exactly a logout.
     */
    public static void clearUserInfo(Context context, ResultCallback<Void> callback) {
        logout(context, callback);
    }

    public static boolean isLoggedIn(Context context) {
        return getUser(context) != null;
    }

    /**
     * Synchronized with getUser so cache and store change together; before is read first because
     * both the wipe and the broadcast compare its uid with the new one.
     */
    private static synchronized void saveUser(Context context, UserInfo2 user) {
        UserInfo2 before = getUser(context);
        SharedPreferences.Editor editor = prefs(context).edit();
        // Sign-out, a first sign-in, or a different uid wipes the whole store, avatar and per-uid
        // entries included; saving the same uid again keeps them, because every session key below
        // is simply overwritten.
        if (user == null || before == null || !TextUtils.equals(before.uid, user.uid)) {
            editor.clear();
        }
        if (user != null) {
            // rd is always reloaded from the asset here, so any value the caller set is replaced.
            user.rd = accountData(context, user.uid, 1);
            editor.putString("uid", user.uid)
                    .putString("user_name", user.userName)
                    .putString("nick_name", user.nickName)
                    .putString("token", user.token)
                    .putString("refresh_token", user.refreshToken)
                    .putLong("login_time", user.loginTime)
                    .putLong("token_expires_in", user.tokenExpiresIn)
                    .putLong("refresh_token_expires_in", user.refreshTokenExpiresIn)
                    .putString("hq_rights", user.hqRights)
                    .putInt("login_type", user.loginType)
                    .putString("tag", user.tag)
                    .putString("phone", user.phone)
                    .putString("open_id", user.openId);
        }
        // commit writes synchronously, so the store is already updated when the cache changes and
        // the broadcast goes out.
        editor.commit();
        sUser = user;
        sLoaded = true;
        // 登录状态变了（登录、退出、换了账号）：通知各页面，1为已登录、0为未登录
        if (!TextUtils.equals(before == null ? null : before.uid, user == null ? null : user.uid)) {
            // Only a change of uid sends it, that is sign-in from none, sign-out or a switch;
            // saving the same uid, as changeNickname and bindPhone do, sends nothing. setPackage
            // limits delivery to this app.
            context.sendBroadcast(new Intent("USER_LOGIN_STATE_CHANGE_ACTION").setPackage(context.getPackageName())
                    .putExtra("key_login_state", user != null ? 1 : 0));
        }
    }

    /**
     * 账号密码登录。登录服务不在本程序内：账号和密码非空即登录成功（在本机注册或重设过密码的账号须密码一致），生成本地会话
     */
    public static void login(Context context, String account, String password, ResultCallback<? super UserInfo2> callback) {
        // An empty account or password fails with -1 without touching the session.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            post(callback, -1, null);
            return;
        }
        // The password key is the typed account, so a password saved by setPassword or
        // resetPassword for a mobile applies only when that mobile is typed as the account.
        String saved = accountPrefs(context).getString(account + ".password", null);
        if (saved != null && !saved.equals(password)) {
            post(callback, ERROR_PASSWORD, null);
            return;
        }
        UserInfo2 user = new UserInfo2();
        // uid and userName are both the typed account, so saveUser sees a switch whenever a
        // different string is typed.
        user.uid = account;
        user.userName = account;
        // Tokens are fresh random UUIDs, so every sign-in makes a new session even for the same
        // uid.
        user.token = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        user.loginTime = System.currentTimeMillis();
        // Replaces any previous user; a different uid first clears the session store and then
        // broadcasts.
        saveUser(context, user);
        post(callback, 0, user);
    }

    /**
     * 一键登录：用运营商一键登录给的token换登录会话。运营商和登录服务不在本程序内，本机无法核实token，一律拒绝（ERROR_SESSION）
     */
    public static void simLogin(Context context, String loginToken, String userAccountId, ResultCallback<? super UserInfo2> callback) {
        // Always fails with ERROR_SESSION and null data, whatever token is given.
        post(callback, ERROR_SESSION, null);
    }

    /**
     * 退出登录，清除本地保存的登录信息
     */
    public static void logout(Context context, ResultCallback<Void> callback) {
        // Saving null clears the store, caches null and, if someone was signed in, broadcasts the
        // sign-out before the callback is queued.
        saveUser(context, null);
        post(callback, 0, null);
    }

    // ---- 短信验证码、注册、密码、昵称：登录服务的本地替身 ----
    // The sign-in service is not rebuilt: a sent code is kept on the device (SharedPreferences
    // up_user_sms, and the log) instead of going out by SMS; accounts and passwords that are
    // registered or reset here are kept in up_user_accounts and checked by login.

    private static final String SMS_PREF_NAME = "up_user_sms";
    /**
     * Holds '<account>.registered', '<account>.password' and '<platform>.<openId>.bound' entries;
     * unlike the session store it is never cleared as a whole, only by the key-by-key removals in
     * logoff and unbind.
     */
    private static final String ACCOUNT_PREF_NAME = "up_user_accounts";
    /** 验证码错误或已失效 */
    public static final int ERROR_SMS_CODE = -4;
    /** 手机号码不正确 */
    public static final int ERROR_MOBILE = -1;
    /** 账号或密码错误 */
    public static final int ERROR_PASSWORD = -2;
    /** 未登录 */
    public static final int ERROR_SESSION = -10;

    /**
     * Holds '<mobile>.code' and '<mobile>.id' for the latest code sent to each mobile; no method
     * removes them, so a code keeps verifying until the next send for that mobile.
     */
    private static SharedPreferences smsPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(SMS_PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences accountPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(ACCOUNT_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 发送短信验证码，成功时返回验证码的id（后续校验时带上）
     */
    public static void sendSmsCode(Context context, String mobile, ResultCallback<String> callback) {
        // Exactly 11 digits starting with 1; null or anything else fails with ERROR_MOBILE and
        // stores nothing.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            post(callback, ERROR_MOBILE, null);
            return;
        }
        // Zero-padded to six digits: nextInt returning 4217 gives "004217".
        String code = String.format(java.util.Locale.US, "%06d", new java.util.Random().nextInt(1000000));
        String codeId = UUID.randomUUID().toString();
        // A new send overwrites the previous code and id for this mobile, so only the latest pair
        // verifies.
        smsPrefs(context).edit().putString(mobile + ".code", code).putString(mobile + ".id", codeId).commit();
        android.util.Log.i("UserManager", "sms code for " + mobile + ": " + code);
        // The callback receives the id only; the code itself is not part of the result.
        post(callback, 0, codeId);
    }

    /**
     * Compares against the stored code for this mobile; a null codeId skips the id check so the
     * code alone is enough. A null mobile or an empty code always fails.
     */
    private static boolean checkSmsCode(Context context, String mobile, String smsCode, String codeId) {
        SharedPreferences sp = smsPrefs(context);
        return mobile != null && !TextUtils.isEmpty(smsCode)
                && smsCode.equals(sp.getString(mobile + ".code", null))
                && (codeId == null || codeId.equals(sp.getString(mobile + ".id", null)));
    }

    /**
     * 校验短信验证码
     */
    public static void verifySmsCode(Context context, String mobile, String smsCode, String codeId, ResultCallback<?> callback) {
        // Only checks; nothing is stored or consumed, so the same code can be verified again and
        // then reused by register or login.
        post(callback, checkSmsCode(context, mobile, smsCode, codeId) ? 0 : ERROR_SMS_CODE, null);
    }

    /**
     * 手机号注册：校验验证码后建立账号
     */
    public static void register(Context context, String mobile, String smsCode, String codeId, ResultCallback<?> callback) {
        // Fails with ERROR_SMS_CODE before any account data is written.
        if (!checkSmsCode(context, mobile, smsCode, codeId)) {
            post(callback, ERROR_SMS_CODE, null);
            return;
        }
        // Registration is only a flag; no password exists until setPassword or resetPassword
        // stores one.
        accountPrefs(context).edit().putBoolean(mobile + ".registered", true).commit();
        post(callback, 0, null);
    }

    /**
     * 为注册的手机号设置密码，返回手机号
     */
    public static void setPassword(Context context, String mobile, String password, ResultCallback<String> callback) {
        SharedPreferences sp = accountPrefs(context);
        // Needs the registered flag, set by register, resetPassword, loginBySms or
        // bindOpenAccount; without it, or with an empty password, fails with ERROR_MOBILE.
        if (!sp.getBoolean(mobile + ".registered", false) || TextUtils.isEmpty(password)) {
            post(callback, ERROR_MOBILE, null);
            return;
        }
        // Overwrites any earlier password without asking for it; password login for this account
        // then requires the new one.
        sp.edit().putString(mobile + ".password", password).commit();
        post(callback, 0, mobile);
    }

    /**
     * 找回密码：校验验证码后设置新密码
     */
    public static void resetPassword(Context context, String password, String mobile, String smsCode, String codeId, ResultCallback<?> callback) {
        // The code is checked first, so a wrong code wins over an empty password in the reported
        // error.
        if (!checkSmsCode(context, mobile, smsCode, codeId)) {
            post(callback, ERROR_SMS_CODE, null);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            post(callback, ERROR_PASSWORD, null);
            return;
        }
        // Also sets the registered flag, so a reset succeeds for a mobile never registered on this
        // device.
        accountPrefs(context).edit().putBoolean(mobile + ".registered", true).putString(mobile + ".password", password).commit();
        post(callback, 0, null);
    }

    /** 重设密码（同上），不带验证码的id */
    public static void resetPassword(Context context, String password, String mobile, String smsCode, ResultCallback<?> callback) {
        // A null id makes checkSmsCode match on the code alone.
        resetPassword(context, password, mobile, smsCode, null, callback);
    }

    /**
     * 修改当前登录用户的昵称
     */
    public static void changeNickname(Context context, String nickname, ResultCallback<?> callback) {
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        // Mutates the cached user and saves it; the uid is unchanged, so the store is not wiped
        // and no broadcast is sent.
        user.nickName = nickname;
        saveUser(context, user);
        post(callback, 0, null);
    }

    /**
     * 为当前登录用户绑定手机号：校验新手机的验证码
     */
    public static void bindPhone(Context context, String mobile, String smsCode, String codeId, ResultCallback<?> callback) {
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        // The code must belong to the new mobile, i.e. have been sent to it with sendSmsCode.
        if (!checkSmsCode(context, mobile, smsCode, codeId)) {
            post(callback, ERROR_SMS_CODE, null);
            return;
        }
        // Overwrites any phone already bound, then saves with the same uid.
        user.phone = mobile;
        saveUser(context, user);
        post(callback, 0, null);
    }

    /**
     * 更换绑定的手机号：先校验原手机的验证码，再校验新手机的验证码
     */
    public static void changeBindPhone(Context context, String oldSmsCode, String oldCodeId, String mobile, String smsCode, String codeId, ResultCallback<?> callback) {
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        // The old code is checked against the currently bound phone; with no bound phone,
        // user.phone is null and this check always fails.
        if (!checkSmsCode(context, user.phone, oldSmsCode, oldCodeId)) {
            post(callback, ERROR_SMS_CODE, null);
            return;
        }
        // bindPhone reads the user again and posts the final result, so nothing more is posted
        // here.
        bindPhone(context, mobile, smsCode, codeId, callback);
    }

    /**
     * 解绑手机号：校验所绑手机的验证码后去掉绑定
     */
    public static void unbindPhone(Context context, String smsCode, String codeId, ResultCallback<?> callback) {
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        // Like changeBindPhone, needs a bound phone with a valid code for it.
        if (!checkSmsCode(context, user.phone, smsCode, codeId)) {
            post(callback, ERROR_SMS_CODE, null);
            return;
        }
        // Clearing the phone is saved like any other same-uid change.
        user.phone = null;
        saveUser(context, user);
        post(callback, 0, null);
    }

    /**
     * Alias of changeNickname.
     */
    public static void setNickname(Context context, String nickname, ResultCallback<?> callback) {
        changeNickname(context, nickname, callback);
    }

    /**
     * 切换当前用户的注册渠道（版本）：用户中心记下所选的渠道及其版本名
     */
    public static void addStock(Context context, String name, String channelId, ResultCallback<Void> callback) {
        // Stores channelId under reg_channel_<uid> and name under version_label_<uid>, which
        // getUserDetail reads back; apply writes asynchronously, unlike the commits elsewhere.
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        prefs(context).edit().putString("reg_channel_" + user.uid, channelId).putString("version_label_" + user.uid, name).apply();
        post(callback, 0, null);
    }

    /**
     * 试用权限的查询：本地用户中心不发放试用权限，总是回答没有（false）
     */
    public static void checkTrialRight(Context context, ResultCallback<Boolean> callback) {
        // Data is always FALSE; the code alone tells signed in (0) from signed out
        // (ERROR_SESSION).
        post(callback, getUser(context) == null ? ERROR_SESSION : 0, Boolean.FALSE);
    }

    /**
     * 确认切换到用户中心为当前用户绑定的版本：本地用户中心记着所绑的渠道，只需有登录用户
     */
    public static void switchVersion(Context context, ResultCallback3<Void> callback) {
        // The ResultCallback3 is wrapped as a ResultCallback via a method reference so post can be
        // shared; a null callback stays null and nothing is queued.
        post(callback == null ? null : (ResultCallback<Void>) callback::onResult, getUser(context) == null ? ERROR_SESSION : 0, null);
    }

    /**
     * 当前用户可切换的注册渠道：本地用户中心的数据 user/reg_channels.txt 里该用户的渠道（每行“账号<TAB>渠道号:名称|渠道号:名称”）
     */
    public static void fetchStockDetail(Context context, ResultCallback<app.model.StockDetail> callback) {
        // Signed out fails before the asset is opened.
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        app.model.StockDetail detail = new app.model.StockDetail();
        // Starts empty, so a user with no matching row gets code 0 and an empty list.
        detail.items = new java.util.ArrayList<>();
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                context.getAssets().open("user/reg_channels.txt"), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Tab-separated: row[0] is the uid and row[1] the channel list; comment lines
                // starting with # and rows with one field are skipped, and every row with this uid
                // adds its channels.
                String[] row = line.split("\t");
                if (line.startsWith("#") || row.length < 2 || !row[0].equals(user.uid)) {
                    continue;
                }
                for (String item : row[1].split("\\|")) {
                    app.model.StockDetail.Channel channel = new app.model.StockDetail.Channel();
                    // Each item splits at its first colon: "12:Pro" gives channelId "12" and name
                    // "Pro".
                    channel.channelId = item.substring(0, item.indexOf(':'));
                    channel.name = item.substring(item.indexOf(':') + 1);
                    detail.items.add(channel);
                }
            }
        } catch (java.io.IOException e) {
            // A missing or unreadable asset fails with -1 and null data, discarding channels read
            // so far.
            post(callback, -1, null);
            return;
        }
        post(callback, 0, detail);
    }

    /**
     * 本地用户中心的账号资料：数据 user/accounts.txt 里该用户那一行的第column列（“账号<TAB>权限数据<TAB>关联账号|关联账号”），没有时为null
     */
    private static String accountData(Context context, String uid, int column) {
        // Reads the asset from the start on each call; the first row whose uid matches and that
        // has the requested column wins.
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(
                context.getAssets().open("user/accounts.txt"), java.nio.charset.StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] row = line.split("\t");
                // row.length must exceed column, so a row too short for it counts as no data and
                // the scan goes on.
                if (!line.startsWith("#") && row.length > column && row[0].equals(uid)) {
                    return row[column];
                }
            }
        } catch (java.io.IOException e) {
        }
        // No matching row and an IOException both end here with null.
        return null;
    }

    /** 三方账号已经被其它用户绑定 */
    public static final int ERROR_THIRD_BOUND = -11;

    /**
     * 为当前登录用户绑定第三方账号：绑定记在本机（up_user_accounts），一个三方账号只绑一个用户，返回当前用户
     */
    public static void bindThirdParty(Context context, String platform, String userName, String accessToken, String openId, UserInfo3 extra, ResultCallback3<UserInfo2> callback) {
        // A null callback stays null so post skips delivery.
        ResultCallback<UserInfo2> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        // An empty openId fails with -1; platform goes into the key as it is, so a null platform
        // gives "null.<openId>.bound".
        if (TextUtils.isEmpty(openId)) {
            post(cb, -1, null);
            return;
        }
        SharedPreferences sp = accountPrefs(context);
        String key = platform + "." + openId + ".bound";
        String owner = sp.getString(key, null);
        // An openId already held by another uid is refused with ERROR_THIRD_BOUND; binding it
        // again to the same uid succeeds and rewrites the same entry.
        if (owner != null && !owner.equals(user.uid)) {
            post(cb, ERROR_THIRD_BOUND, null);
            return;
        }
        sp.edit().putString(key, user.uid).commit();
        // The callback gets the cached session user; the session itself is unchanged.
        post(cb, 0, user);
    }

    /**
     * 当前用户的这个openId是否已绑定到本机记下的三方账号（见bindThirdParty）：已绑定返回true；appId是公众号的id
     */
    public static void bindWxAccount(Context context, String openId, String appId, ResultCallback<Boolean> callback) {
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        boolean bound = false;
        // Scans every entry, so a binding of this openId under any platform prefix owned by the
        // current uid counts.
        for (java.util.Map.Entry<String, ?> e : accountPrefs(context).getAll().entrySet()) {
            if (e.getKey().endsWith("." + openId + ".bound") && user.uid.equals(e.getValue())) {
                bound = true;
            }
        }
        post(callback, 0, bound);
    }

    /**
     * 用第三方账号登录：第三方登录本身由开放平台完成（这里是不登录任何人的替身），本机只认已绑定过
     * 该openId的用户（见bindThirdParty），未绑定时返回ERROR_SESSION
     */
    public static void login(Context context, String openId, String accessToken, String userName, UserInfo3 extra, ResultCallback<? super UserInfo2> callback) {
        // Looks up the uid bound to this openId under any platform; if several entries match, the
        // one the map yields last wins, and that order is not fixed.
        String owner = null;
        if (!TextUtils.isEmpty(openId)) {
            for (java.util.Map.Entry<String, ?> e : accountPrefs(context).getAll().entrySet()) {
                if (e.getKey().endsWith("." + openId + ".bound")) {
                    owner = String.valueOf(e.getValue());
                }
            }
        }
        // No binding means no session change and ERROR_SESSION.
        if (owner == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        // A fresh session for the bound uid with new tokens; nickName comes from extra only when
        // extra is given.
        UserInfo2 user = new UserInfo2();
        user.uid = owner;
        user.userName = owner;
        user.openId = openId;
        user.nickName = extra != null ? extra.nickName : null;
        user.token = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        user.loginTime = System.currentTimeMillis();
        saveUser(context, user);
        post(callback, 0, user);
    }

    /**
     * 第三方授权后登录（同上面的login）：loginType是开放平台（"qq"、"wx"），extra是由授权结果转来的资料
     */
    public static void thirdLogin(Context context, String loginType, String openId, String accessToken, UserInfo extra, ResultCallback<? super UserInfo2> callback) {
        // Only the nickname passes from extra into a new UserInfo3, and the openId login above
        // does the rest.
        UserInfo3 profile = new UserInfo3();
        profile.nickName = extra != null ? extra.nickName : null;
        login(context, openId, accessToken, null, profile, callback);
    }

    /**
     * 注销账号：删去本机记下的该用户注册、密码和三方绑定，返回成功；本地会话由调用方清除
     */
    public static void logoff(Context context, boolean confirmed, ResultCallback3<Void> callback) {
        // A null callback stays null so nothing is queued.
        ResultCallback<Void> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        SharedPreferences sp = accountPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        for (java.util.Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            // Removes every key starting with '<userName>.' (registered flag and password) and
            // every binding owned by the uid; for accounts from login, loginBySms or
            // bindOpenAccount userName equals uid, so both refer to the same account.
            if (e.getKey().startsWith(user.userName + ".") || (e.getKey().endsWith(".bound") && user.uid.equals(e.getValue()))) {
                editor.remove(e.getKey());
            }
        }
        // Removals are collected on one editor over a snapshot of the entries and committed once.
        editor.commit();
        post(cb, 0, null);
    }

    /**
     * Signed in gives code 0 with a new empty list; signed out gives ERROR_SESSION with null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    /**
     * 特权订单列表。订单与支付服务不在本程序内（billing stand-in, not rebuilt）：已登录用户没有订单（空列表），
     * 未登录时失败（ERROR_SESSION）
     */
    public static void getPrivilegeOrderList(Context context, ResultCallback<List<OrderInfo>> callback) {
        boolean signedIn = getUser(context) != null;
        post(callback, signedIn ? 0 : ERROR_SESSION, signedIn ? new ArrayList<OrderInfo>() : null);
    }

    /** 投顾订单列表（type 0 全部、1 待支付、2 已完成），同上：没有订单 */
    public static void getAdvisorOrderList(Context context, int type, ResultCallback<List<OrderEntity>> callback) {
        // Every type gives the same result as the privilege list.
        boolean signedIn = getUser(context) != null;
        post(callback, signedIn ? 0 : ERROR_SESSION, signedIn ? new ArrayList<OrderEntity>() : null);
    }

    /** 支付回调地址：支付服务不在本程序内，一律失败（unpaid） */
    public static void queryPayUrls(Context context, String userId, ResultCallback<PayUrls> callback) {
        // Always ERROR_SESSION with null data, whatever user id is given.
        post(callback, ERROR_SESSION, null);
    }

    /**
     * Raw types let one helper serve every callback type, so the caller must pass data matching
     * the callback's type parameter or the receiver fails when it reads data. A new Handler on the
     * main looper queues each delivery.
     */
    private static void post(final ResultCallback callback, final int retCode, final Object data) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(new ApiResponse(retCode, data));
            }
        });
    }

    /** The version code of an installed package, or -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Any failure, including a package that is not installed, yields -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        // Any version code of 0 or more counts as installed.
        return getVersionCode(context, packageName) >= 0;
    }

    /** True when a process of the package is running (only this app's own are visible to it). */
    public static boolean isRunning(Context context, String packageName) {
        // Matches by process-name prefix, so "com.a" also matches "com.a:remote" and "com.ab"; a
        // missing service or process list gives false.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am != null ? am.getRunningAppProcesses() : null;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName != null && info.processName.startsWith(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 合同确认、回访等链接由用户中心下发：替身没有用户中心，不给链接（null）
     */
    public static String queryString(Context context, String name) {
        // Every name gives null.
        return null;
    }

    public static String queryId(Context context) {
        // Always null, as do queryName and queryDetail below.
        return null;
    }

    public static String queryName(Context context) {
        return null;
    }

    public static String queryDetail(Context context) {
        return null;
    }

    /** 替身不做合同确认 */
    public static boolean isSupported(Context context) {
        // Always false.
        return false;
    }

    /** 付费权限由用户中心开通：替身里没人有（未付费） */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // Always false, whatever permissions are asked for.
        return false;
    }

    /** 合同状态：0 可用，-109 未确认；替身不要求确认 */
    public static int getStatus(Context context) {
        // Always 0, so callers never see the unconfirmed status.
        return 0;
    }

    /** 角标数（如待处理订单）：替身里没有待处理的事项，返回0；未登录返回ERROR_SESSION */
    public static void requestBadgeCount(Context context, int[] ids, int appIdType, ResultCallback3<Integer> callback) {
        ResultCallback<Integer> cb = callback == null ? null : callback::onResult;
        // Data is 0 even when signed out; only the code differs.
        post(cb, getUser(context) == null ? ERROR_SESSION : 0, 0);
    }

    /** 刷新权限：替身里没人有付费权限，没有要刷新的；未登录返回ERROR_SESSION */
    public static void refreshPrivilege(Context context, ResultCallback<?> callback) {
        // Data is always null; the code says whether someone is signed in.
        post(callback, getUser(context) == null ? ERROR_SESSION : 0, null);
    }

    /** 订单数：替身里没人下过单，返回0；未登录返回ERROR_SESSION */
    public static void requestOrderCount(Context context, ResultCallback<Integer> callback) {
        // Data is 0 in both cases, with code 0 or ERROR_SESSION.
        post(callback, getUser(context) == null ? ERROR_SESSION : 0, 0);
    }

    /**
     * 解除当前用户绑定的第三方账号（本机 up_user_accounts 里记着的绑定），返回0；未登录返回ERROR_SESSION
     */
    public static void unbind(Context context, ResultCallback3<?> callback) {
        // The raw cast lets a ResultCallback3 of any type parameter receive the response.
        ResultCallback<Object> cb = callback == null ? null : r -> ((ResultCallback3) callback).onResult(r);
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        SharedPreferences sp = accountPrefs(context);
        SharedPreferences.Editor editor = sp.edit();
        for (java.util.Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            // Removes every binding this uid owns on every platform; other users' bindings and the
            // session stay.
            if (e.getKey().endsWith(".bound") && user.uid != null && user.uid.equals(e.getValue())) {
                editor.remove(e.getKey());
            }
        }
        editor.commit();
        post(cb, 0, null);
    }

    /**
     * 修改当前登录用户的密码：本机记着的旧密码须一致（没记过密码的账号不比对），未登录返回ERROR_SESSION
     */
    public static void changePassword(Context context, String oldPassword, String newPassword, ResultCallback<?> callback) {
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(callback, ERROR_SESSION, null);
            return;
        }
        SharedPreferences sp = accountPrefs(context);
        // The password key uses userName, which the sign-in paths set equal to uid.
        String saved = sp.getString(user.userName + ".password", null);
        // An empty new password fails first; with no saved password the old one is not compared,
        // so any value passes.
        if (TextUtils.isEmpty(newPassword) || (saved != null && !saved.equals(oldPassword))) {
            post(callback, ERROR_PASSWORD, null);
            return;
        }
        // The session is left alone; password login then requires the new value.
        sp.edit().putString(user.userName + ".password", newPassword).commit();
        post(callback, 0, null);
    }

    /** 发送登录用的短信验证码（同sendSmsCode），成功时返回验证码的id */
    public static void requestSmsCode(Context context, String mobile, ResultCallback3<String> callback) {
        // Adapts the callback and defers to sendSmsCode.
        sendSmsCode(context, mobile, callback == null ? null : callback::onResult);
    }

    /** 发送短信验证码（同sendSmsCode）；type是验证码的用途，本机替身不分用途 */
    public static void requestSmsCode(Context context, String mobile, int type, ResultCallback<String> callback) {
        // type does not change anything; same as sendSmsCode.
        sendSmsCode(context, mobile, callback);
    }

    /** 发送短信验证码（同sendSmsCode）；register表示注册用的验证码，本机替身不分用途 */
    public static void requestSmsCode(Context context, String mobile, boolean register, ResultCallback<String> callback) {
        // register does not change anything; same as sendSmsCode.
        sendSmsCode(context, mobile, callback);
    }

    /**
     * 手机号+短信验证码登录：验证码对上即登录（手机号记为已注册），生成本地会话并返回
     */
    public static void loginBySms(Context context, String mobile, String smsCode, String codeId, UserInfo3 extra, ResultCallback3<UserInfo2> callback) {
        ResultCallback<UserInfo2> cb = callback == null ? null : callback::onResult;
        // A wrong code fails before any account or session data changes.
        if (!checkSmsCode(context, mobile, smsCode, codeId)) {
            post(cb, ERROR_SMS_CODE, null);
            return;
        }
        SharedPreferences sp = accountPrefs(context);
        // firstLogin is true only when the mobile had no registered flag yet, i.e. before
        // register, resetPassword, bindOpenAccount or an earlier SMS login on this device.
        boolean firstLogin = !sp.getBoolean(mobile + ".registered", false);
        sp.edit().putBoolean(mobile + ".registered", true).commit();
        UserInfo2 user = new UserInfo2();
        // The mobile serves as uid, userName and phone, so a password set for it by setPassword
        // applies to this account.
        user.uid = mobile;
        user.userName = mobile;
        user.phone = mobile;
        user.firstLogin = firstLogin;
        user.token = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        user.loginTime = System.currentTimeMillis();
        // A different previous uid wipes the session store and broadcasts the switch.
        saveUser(context, user);
        post(cb, 0, user);
    }

    /**
     * 第三方登录后绑定手机号：验证码对上即以该手机号登录（手机号记为已注册），并把第三方账号绑到这个用户（见bindThirdParty）
     */
    public static void bindOpenAccount(Context context, String mobile, String smsCode, String codeId, String platform, String openId, String accessToken, ResultCallback<? super UserInfo2> callback) {
        if (!checkSmsCode(context, mobile, smsCode, codeId)) {
            post(callback, ERROR_SMS_CODE, null);
            return;
        }
        SharedPreferences sp = accountPrefs(context);
        // Same key shape as bindThirdParty, so the openId login finds this binding.
        String key = platform + "." + openId + ".bound";
        String owner = sp.getString(key, null);
        // Refused if the openId already belongs to another uid; rebinding it to the same mobile
        // succeeds.
        if (owner != null && !owner.equals(mobile)) {
            post(callback, ERROR_THIRD_BOUND, null);
            return;
        }
        // Flag and binding are committed together before the session is saved.
        sp.edit().putBoolean(mobile + ".registered", true).putString(key, mobile).commit();
        UserInfo2 user = new UserInfo2();
        user.uid = mobile;
        user.userName = mobile;
        user.phone = mobile;
        user.openId = openId;
        user.token = UUID.randomUUID().toString();
        user.refreshToken = UUID.randomUUID().toString();
        user.loginTime = System.currentTimeMillis();
        saveUser(context, user);
        post(callback, 0, user);
    }

    // Remarks (the user's notes on stocks) are kept on the device with the login state, one per
    // stock, in SharedPreferences "up_user_remarks" as a JSON array per user.
    private static final String REMARK_PREF_NAME = "up_user_remarks";

    /**
     * Remarks are one JSON string per uid; a missing entry gives an empty list, and any parse
     * error drops all of them rather than keeping the ones read so far.
     */
    private static List<entity.RemarkInfo> loadRemarks(Context context, String uid) {
        List<entity.RemarkInfo> list = new java.util.ArrayList<>();
        String json = context.getApplicationContext().getSharedPreferences(REMARK_PREF_NAME, Context.MODE_PRIVATE).getString(uid, null);
        if (json == null) {
            return list;
        }
        try {
            org.json.JSONArray array = new org.json.JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                org.json.JSONObject o = array.getJSONObject(i);
                entity.RemarkInfo info = new entity.RemarkInfo();
                info.id = o.getString("id");
                info.market = o.getInt("market");
                info.code = o.getString("code");
                info.content = o.getString("content");
                info.time = o.getLong("time");
                list.add(info);
            }
        } catch (org.json.JSONException e) {
            list.clear();
        }
        return list;
    }

    /**
     * Rewrites the whole array for the uid; a JSON error leaves the stored value as it was.
     */
    private static void saveRemarks(Context context, String uid, List<entity.RemarkInfo> list) {
        org.json.JSONArray array = new org.json.JSONArray();
        try {
            for (entity.RemarkInfo info : list) {
                array.put(new org.json.JSONObject().put("id", info.id).put("market", info.market)
                        .put("code", info.code).put("content", info.content).put("time", info.time));
            }
        } catch (org.json.JSONException e) {
            return;
        }
        context.getApplicationContext().getSharedPreferences(REMARK_PREF_NAME, Context.MODE_PRIVATE).edit().putString(uid, array.toString()).commit();
    }

    /**
     * Linear scan by id; the first match wins and no match gives null.
     */
    private static entity.RemarkInfo findRemark(List<entity.RemarkInfo> list, String id) {
        for (entity.RemarkInfo info : list) {
            if (TextUtils.equals(info.id, id)) {
                return info;
            }
        }
        return null;
    }

    /** The user's remarks, newest first, from start, at most limit of them. */
    public static void getRemarks(Context context, int start, int limit, ResultCallback3<entity.QuoteResult> callback) {
        ResultCallback<entity.QuoteResult> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        List<entity.RemarkInfo> list = loadRemarks(context, user.uid);
        // Sorted newest first on each call; updateRemark refreshes time, so an edited remark moves
        // to the front.
        java.util.Collections.sort(list, (a, b) -> Long.compare(b.time, a.time));
        entity.QuoteResult result = new entity.QuoteResult();
        // A negative start counts as 0 and a limit of 0 or less gives an empty page; 5 remarks
        // with start 3 and limit 10 give the 4th and 5th newest.
        for (int i = Math.max(0, start); i < list.size() && result.remarks.size() < limit; i++) {
            result.remarks.add(list.get(i));
        }
        post(cb, 0, result);
    }

    /** The user's remark on one stock; the data is null when there is none. */
    public static void getRemark(Context context, int market, String code, ResultCallback3<entity.RemarkInfo> callback) {
        ResultCallback<entity.RemarkInfo> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        entity.RemarkInfo found = null;
        // Keeps the last match; addRemark leaves at most one remark per stock.
        for (entity.RemarkInfo info : loadRemarks(context, user.uid)) {
            if (info.market == market && TextUtils.equals(info.code, code)) {
                found = info;
            }
        }
        post(cb, 0, found);
    }

    /** Adds the user's remark on a stock, replacing the one it had. */
    public static void addRemark(Context context, int market, String code, String content, ResultCallback3<Void> callback) {
        ResultCallback<Void> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        List<entity.RemarkInfo> list = loadRemarks(context, user.uid);
        // Drops any remark for the same market and code before adding, so each stock keeps one;
        // the new remark gets a new id, so the old id no longer finds anything.
        for (java.util.Iterator<entity.RemarkInfo> it = list.iterator(); it.hasNext(); ) {
            entity.RemarkInfo info = it.next();
            if (info.market == market && TextUtils.equals(info.code, code)) {
                it.remove();
            }
        }
        entity.RemarkInfo info = new entity.RemarkInfo();
        info.id = UUID.randomUUID().toString();
        info.market = market;
        info.code = code;
        info.content = content;
        info.time = System.currentTimeMillis();
        list.add(info);
        saveRemarks(context, user.uid, list);
        post(cb, 0, null);
    }

    public static void updateRemark(Context context, String id, String content, ResultCallback3<Void> callback) {
        ResultCallback<Void> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        List<entity.RemarkInfo> list = loadRemarks(context, user.uid);
        // An unknown id fails with -1; a match gets the new content and the current time, then the
        // whole list is saved.
        entity.RemarkInfo info = findRemark(list, id);
        if (info == null) {
            post(cb, -1, null);
            return;
        }
        info.content = content;
        info.time = System.currentTimeMillis();
        saveRemarks(context, user.uid, list);
        post(cb, 0, null);
    }

    public static void deleteRemark(Context context, String id, ResultCallback3<Void> callback) {
        ResultCallback<Void> cb = callback == null ? null : callback::onResult;
        UserInfo2 user = getUser(context);
        if (user == null) {
            post(cb, ERROR_SESSION, null);
            return;
        }
        List<entity.RemarkInfo> list = loadRemarks(context, user.uid);
        // An unknown id fails with -1 and nothing is saved.
        entity.RemarkInfo info = findRemark(list, id);
        if (info == null) {
            post(cb, -1, null);
            return;
        }
        list.remove(info);
        saveRemarks(context, user.uid, list);
        post(cb, 0, null);
    }

    /** 当前用户是否绑了微信（本机 up_user_accounts 里记着的绑定） */
    public static void queryWechatBinding(Context context, String phone, String appId, ResultCallback3<Boolean> callback) {
        UserInfo2 user = getUser(context);
        boolean bound = false;
        if (user != null) {
            for (java.util.Map.Entry<String, ?> e : accountPrefs(context).getAll().entrySet()) {
                // Only bindings under the "wx" platform prefix owned by the current uid count.
                if (e.getKey().startsWith("wx.") && e.getKey().endsWith(".bound") && String.valueOf(e.getValue()).equals(user.uid)) {
                    bound = true;
                }
            }
        }
        // Signed out gives ERROR_SESSION with FALSE as data.
        post(callback == null ? null : callback::onResult, user == null ? ERROR_SESSION : 0, bound);
    }

    /** 资料页认证后为当前用户绑定账号（同bindThirdParty，记在"account"下） */
    public static void bindAccount(Context context, String openId, String phone, String accessToken, String unionId, UserInfo extra, ResultCallback3<UserInfo2> callback) {
        // openId becomes the binding key under platform "account", and phone fills
        // bindThirdParty's userName slot.
        bindThirdParty(context, "account", phone, accessToken, openId, null, callback);
    }

    /** 资料页重新认证：换成新的账号（同bindAccount） */
    public static void updateAccount(Context context, String openId, String phone, String accessToken, String unionId, ResultCallback3<UserInfo2> callback) {
        // Same as bindAccount, with no extra.
        bindAccount(context, openId, phone, accessToken, unionId, null, callback);
    }

    /** 上传头像：替身把本地图片当作头像地址记在会话里，返回该地址；未登录返回ERROR_SESSION */
    public static void uploadAvatar(Context context, String path, ResultCallback3<String> callback) {
        ResultCallback<String> cb = callback == null ? null : callback::onResult;
        if (getUser(context) == null || TextUtils.isEmpty(path)) {
            // Signed out wins over an empty path when the error code is chosen.
            post(cb, getUser(context) == null ? ERROR_SESSION : -1, null);
            return;
        }
        String url = android.net.Uri.fromFile(new java.io.File(path)).toString();
        prefs(context).edit().putString("avatar", url).commit();
        post(cb, 0, url);
    }
}
