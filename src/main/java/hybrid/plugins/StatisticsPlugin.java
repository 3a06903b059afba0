/*
 * Forwards reporting calls from the web layer to a StatisticsReporter created in start with the
 * "H5" tag, so start must come before execute. Each call reads a key, a name, an optional "extras"
 * string array and an integer value, then reports a click, an average, a count or a sum.
 */
package hybrid.plugins;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import velrodor.hybrid.BasePlugin;
import app.stat.taf.StatisticsReporter;

/**
 * 统计上报模块，支持以下功能：
 * <ul>
 * <li>AVG 上报数值计算平均数</li>
 * <li>COUNT 上报数值计算次数</li>
 * <li>SUM 上报数值累加</li>
 * <li>UI 点击</li>
 * </ul>
 */
public class StatisticsPlugin extends BasePlugin {
    private StatisticsReporter statistics;

    public StatisticsPlugin() {
        super("Statistics");
    }

    @Override public void start() {
        super.start();
        statistics = new StatisticsReporter(context, "H5");
    }

    @Override public boolean execute(String callbackId, String action, JSONObject args) throws JSONException {
        String statisKey = args.optString("key");
        String statisName = args.optString("name");
        JSONArray extraStrings = args.optJSONArray("extras");
        String[] extras = null;
        // An absent or empty "extras" array leaves extras as null, not as a zero-length array.
        // Non-string elements are turned into text by optString.
        if (extraStrings != null && extraStrings.length() > 0) {
            extras = new String[extraStrings.length()];
            for (int i = 0; i < extraStrings.length(); i++) {
                String extra = extraStrings.optString(i);
                extras[i] = extra;
            }
        }
        // A missing or non-numeric "value" becomes 0; the count action ignores it.
        int statisValue = args.optInt("value", 0);
        if (TextUtils.equals(action, "uiClick")) {
            statistics.reportClick(statisName, extras);
            callbackSuccess(callbackId, null);
        } else if (TextUtils.isEmpty(statisKey)) {
            callbackError(callbackId, "statistics key is empty");
        } else if (TextUtils.equals(action, "avg")) {
            statistics.reportAvg(statisKey, statisName, extras, statisValue);
            callbackSuccess(callbackId, null);
        } else if (TextUtils.equals(action, "count")) {
            statistics.reportCount(statisKey, statisName, extras);
            callbackSuccess(callbackId, null);
        } else if (TextUtils.equals(action, "sum")) {
            statistics.reportSum(statisKey, statisName, extras, statisValue);
            callbackSuccess(callbackId, null);
        } else {
            return false;
        }
        return true;
    }
}
