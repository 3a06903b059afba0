/*
 * Listens for the launch-from-mini-program broadcast and opens the app, passing the intent's
 * extraData string to scheme routing. init builds one instance under double-checked locking. The
 * constructor registers the receiver on the application context for the life of the process.
 * launchApp falls back to the package's launch intent when the string is not a scheme URL or when
 * MainActivity.routeOrQueue returns false.
 */
package app.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.velrodor.MainActivity;

import app.ui3.SchemeUrlHandler;
import app.util.AppContext;

public class MiniProgramLaunchReceiver {

    private Context appContext;
    private static volatile MiniProgramLaunchReceiver instance;

    public static void init(Context context) {
        if (instance == null) {
            synchronized (MiniProgramLaunchReceiver.class) {
                if (instance == null) {
                    instance = new MiniProgramLaunchReceiver(context);
                }
            }
        }
    }

    private MiniProgramLaunchReceiver(Context context) {
        this.appContext = AppContext.get(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velrodor.sdk.open.ACTION_LAUNCH_FROM_MINI_PROGRAM");
        // RECEIVER_NOT_EXPORTED exists only from Android 13, where it stops other apps from
        // delivering this action; earlier releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(launchReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(launchReceiver, filter);
        }
    }

    private final BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.velrodor.sdk.open.ACTION_LAUNCH_FROM_MINI_PROGRAM")) {
                // The extra's value is used as a scheme URL, not parsed here.
                final String extraData = intent.getStringExtra("extraData");
                launchApp(context, extraData);
            }
        }
    };

    private void launchApp(Context context, String scheme) {
        // 优先使用Scheme跳转
        if (!SchemeUrlHandler.isSchemeUrl(scheme) || !MainActivity.routeOrQueue(context, scheme)) {
            // 直接拉起App
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(intent);
        }
    }
}
