/*
 * Holds small preference-backed settings: a keyboard height cached in a static field after its
 * first read, and push switches stored per use type and wxUid under keys built from both.
 */
package advisor.im;

import android.content.Context;
import android.text.TextUtils;

import app.chat.util.AdvisorPrefs;

/**
 * 消息推送设置相关功能
 * 
 */
public class PushSettings {
    private static Integer keyboardHeightCache;

    public static boolean pushAllowed;
    public static boolean pushRestricted;

    public static int getKeyboardHeight(Context context) {
        // Missing or non-numeric stored values become 0 and are cached, so the preference is not
        // read again until saveKeyboardHeight replaces the cache.
        if (keyboardHeightCache == null) {
            String value = AdvisorPrefs.getString(context, "keyboard_height", "");
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                keyboardHeightCache = Integer.parseInt(value);
            } else {
                keyboardHeightCache = 0;
            }
        }
        return keyboardHeightCache;
    }

    public static void saveKeyboardHeight(Context context, int height) {
        keyboardHeightCache = height;
        AdvisorPrefs.putString(context, "keyboard_height", String.valueOf(height));
    }

    /**
     * 获取推送开关状态（默认是打开的）
     * 
     * @param context
     *            相关Context
     * @return 是否打开推送开关
     */
    public static boolean isPushEnabled(Context context, int useType, String wxUid) {
        // Example key: useType 2 and wxUid "abc" give "enable_push_2_abc"; an absent key reads as
        // enabled.
        return AdvisorPrefs.getBoolean(context, "enable_push_" + useType + "_" + wxUid, true);
    }

    /**
     * 设置推送开关状态
     * 
     * @param context
     *            相关Context
     * @param enabled
     *            是否打开推送开关
     */
    public static void setPushEnabled(Context context, int useType, String wxUid, boolean enabled) {
        AdvisorPrefs.putBoolean(context, "enable_push_" + useType + "_" + wxUid, enabled);
    }

}
