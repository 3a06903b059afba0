/*
 * Runs a login by launching QQStubActivity with this attempt's key, then waits for its result
 * broadcast. register must run before start so the receiver already exists when the broadcast
 * arrives. The receiver ignores broadcasts carrying other keys and forwards matching ones to
 * AuthService, which later calls unregister.
 */
package app.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.velrodor.sdk.open.qq.QQStubActivity;

import logging.Log2;

import auth.AuthResult;

import share.ShareManager;

public class QqAuth extends AuthBase {

    /**
     * Reports installed when either of two client package names resolves; getPackageInfo throws
     * NameNotFoundException for a missing package.
     */
    public static boolean isQqInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        try {
            context.getPackageManager().getPackageInfo("com.tencent.tim", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // ignored
        }
        return false;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String k = intent.getStringExtra("key");
            Log2.log("[QQAuth] onReceive: %s", k);
            if (TextUtils.equals(key, k)) {
                // A missing result extra defaults to 1, an error. Success needs result 0 and a
                // non-null data parcel, so 0 with no data is also reported as an error.
                int result = intent.getIntExtra("result", 1);
                AuthResult authResult = intent.getParcelableExtra("data");
                if (result == 0 && authResult != null) {
                    service.notifySuccess(key, authResult);
                } else if (result == 2) {
                    service.notifyCancel(key);
                } else {
                    service.notifyError(key);
                }
            }
        }
    };

    public QqAuth(AuthService service, Context context, String key, ShareManager.AuthCallback callback) {
        super(service, context, key, callback);
    }

    @Override
    public void start() {
        if (!isQqInstalled(context)) {
            service.notifyError(key);
            return;
        }
        Intent i = new Intent(context, QQStubActivity.class);
        // The context is the application context, and starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("action", 0);
        i.putExtra("key", key);
        // Same 90 seconds as AuthService's timeout.
        i.putExtra("timeout", 90000L);
        context.startActivity(i);
    }

    @Override
    public void register() {
        Log2.log("[QQAuth] onCreate: %s", key);
        IntentFilter filter = new IntentFilter("com.velrodor.sdk.open.qq.ACTION_QQ_AUTH_RESULT");
        // From API 33 a runtime receiver must declare whether other apps may send to it;
        // RECEIVER_NOT_EXPORTED keeps out broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unregister() {
        Log2.log("[QQAuth] onDestroy: %s", key);
        context.unregisterReceiver(receiver);
    }
}
