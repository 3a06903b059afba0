/*
 * Reads and writes one int filter bitmask per scope in AdvisorPrefs, stored under
 * "master_filter_config_" plus the scope string.
 */
package app.filter;

import android.content.Context;

import app.chat.util.AdvisorPrefs;

public class FilterConfigStore {

    /**
     * 获取过滤配置
     */
    public static int getFilterConfig(Context ctx, String scopes) {
        return AdvisorPrefs.getInt(ctx, "master_filter_config_" + scopes);
    }

    /**
     * 保存过滤配置
     */
    public static void saveFilterConfig(Context ctx, String scopes, int data) {
        AdvisorPrefs.putInt(ctx, "master_filter_config_" + scopes, data);
    }
}
