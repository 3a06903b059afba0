/*
 * Turns each ACTION_ADVISOR_CHAT_ENTER_FAILED broadcast into a handled-exception report through
 * CrashReport. init builds one instance under double-checked locking on the volatile field. The
 * constructor registers the receiver on the application context and never unregisters it, so it
 * stays active for the life of the process, and later init calls do nothing.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tencent.bugly.crashreport.CrashReport;

import app.util.AppContext;

/**
 * 进入投顾聊天页面失败时上报。
 */
public class FendaRenFailureReporter {
    private Context appContext;
    private static volatile FendaRenFailureReporter instance;

    public static void init(Context context) {
        if (instance == null) {
            synchronized (FendaRenFailureReporter.class) {
                if (instance == null) {
                    instance = new FendaRenFailureReporter(context);
                }
            }
        }
    }

    private FendaRenFailureReporter(Context context) {
        this.appContext = AppContext.get(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodor.advisor.ACTION_ADVISOR_CHAT_ENTER_FAILED");
        // From Android 13 the export flag can be passed, and RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action; older releases lack that overload and use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(failureReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(failureReceiver, filter);
        }
    }

    private final BroadcastReceiver failureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.velrodor.advisor.ACTION_ADVISOR_CHAT_ENTER_FAILED".equals(intent.getAction())) {
                // The exception is created but never thrown, so the report carries only this
                // message and the stack captured here.
                CrashReport.postCatchedException(new Exception("ACTION_ADVISOR_CHAT_ENTER_FAILED"));
            }
        }
    };
}
