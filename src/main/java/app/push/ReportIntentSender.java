/*
 * Builds the intent that reports a push token, carrying the type, the data and the extend string,
 * and passes it to TAFPushService.start. EXTRA_EXTEND is added only when extend is non-empty, so
 * receivers find no such key for null or empty input.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velrodor.taf.push.TAFPushService;

public final class ReportIntentSender {
    public static void sendReportIntent(Context context, int type, String extend, String data) {
        Intent intent = new Intent("com.velrodor.taf.push.android.ACTION_REPORT_THIRD_PUSH_TOKEN");
        {
            intent.putExtra("EXTRA_TYPE", type);
            if (!TextUtils.isEmpty(extend)) {
                intent.putExtra("EXTRA_EXTEND", extend);
            }
            intent.putExtra("EXTRA_DATA", data);
        }
        TAFPushService.start(context, intent);
    }
}
