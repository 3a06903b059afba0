/*
 * Provides the current user's tag from UserManager and a process-wide three-hour refresh throttle.
 * The throttle's timestamp is static and starts at class load, and shouldRefresh both tests and
 * advances it.
 */
package config;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import user.UserManager;

import account.UserInfo2;

public class ClientIds {

    /**
     * @return 当前用户的标签，无用户信息或标签为空时返回空串
     */
    public static String getTag(Context appContext) {
        UserInfo2 userInfo = UserManager.getUserInfo(appContext);
        if (userInfo != null && !TextUtils.isEmpty(userInfo.tag)) {
            return userInfo.tag;
        }
        return "";
    }

    // 判断刷新间隔是否超过3小时。
    private static long lastRefreshTime = System.currentTimeMillis();
    /**
     * Three hours in milliseconds: 3 × 60 × 60 × 1000 = 10,800,000.
     */
    private static final long hoursIntervale = 3 * 60 * 60 * 1000L;
    private static Map<String, Long> dataMap = new HashMap<String, Long>();
    /**
     * 距上次刷新超过3小时才返回true，并记录本次时间。
     */
    public static boolean shouldRefresh() {
        // Because lastRefreshTime starts at class load, any call within three hours of that
        // returns false.
        long realTime = System.currentTimeMillis();
        boolean returnValue;
        // The comparison is strict, so exactly three hours gives false; the timestamp moves
        // forward only on a true result.
        if ((realTime - lastRefreshTime) > hoursIntervale) {
            returnValue = true;
            lastRefreshTime = realTime;
        } else {
            returnValue = false;
        }
        return returnValue;
    }
}
