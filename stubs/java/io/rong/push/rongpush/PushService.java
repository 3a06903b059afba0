package io.rong.push.rongpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the Rong push SDK's push service (the SDK is not on Maven Central): a service that
 * binds nothing, as no push connection runs here.
 */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
