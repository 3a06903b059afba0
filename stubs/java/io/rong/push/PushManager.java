package io.rong.push;

import android.content.Context;

/**
 * Stand-in for the Rong push SDK's token manager (the SDK is not on Maven Central): keeps the last
 * vendor token it is handed; there is no push server to report it to.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    private PushType pushType;
    private String token;

    public static PushManager getInstance() {
        return instance;
    }

    public synchronized void onReceiveToken(Context context, PushType type, String token) {
        this.pushType = type;
        this.token = token;
    }

    public synchronized String getToken() {
        return token;
    }
}
