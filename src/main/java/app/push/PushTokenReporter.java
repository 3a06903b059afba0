/*
 * Reports a third-party push token in two steps. It first sends the report intent. It then, on the
 * main thread, passes the token and a mapped push type to the single static listener, if one is
 * set.
 */
package app.push;

import android.content.Context;

public class PushTokenReporter {
    private static Listener listener;

    public interface Listener {
        void onReport(Context context, int pushtype, String token);
    }

    public static void reportThirdPushToken(Context context, int type, String extend, String data) {
        ReportIntentSender.sendReportIntent(context, type, extend, data);

        // The listener field is read when the posted task runs, not when this method is called. So
        // a listener set or cleared in between still takes effect.
        TaskRunner.INSTANCE.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReport(context, toPushType(type), data);
                }
            }
        });
    }

    public static void setListener(Listener listener) {
        PushTokenReporter.listener = listener;
    }

    // 将上报使用的类型转换为回调使用的推送类型，未知类型返回0
    private static int toPushType(int type) {
        if (type == 4) {
            return 1;
        } else if (type == 3) {
            return 2;
        } else if (type == 5) {
            return 3;
        } else if (type == 6) {
            return 4;
        } else if (type == 7) {
            return 5;
        } else if (type == 8) {
            return 6;
        } else {
            return 0;
        }
    }
}
