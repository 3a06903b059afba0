/*
 * Process-wide singleton that holds the latest push token and its PushType, and notifies a single
 * listener when the token changes.
 */
package im.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.push.PushType;

public class PushTokenManager {
    private static volatile PushTokenManager instance;
    private PushType pushType;
    private String token;
    private TokenListener listener;

    public static final PushType unknownPushType = PushType.UNKNOWN;
    public static final PushType xiaomiPushType = PushType.XIAOMI;
    public static final PushType huaweiPushType = PushType.HUAWEI;
    public static final PushType oppoPushType = PushType.OPPO;
    public static final PushType vivoPushType = PushType.VIVO;
    public static final PushType meizuPushType = PushType.MEIZU;
    public static final PushType honorPushType = PushType.HONOR;

    private PushTokenManager(Context context) {
    }

    public static PushTokenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushTokenManager.class) {
                if (instance == null) {
                    instance = new PushTokenManager(context);
                }
            }
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public PushType getPushType() {
        return pushType;
    }

    public void updateToken(PushType pushType, String token) {
        Log.i("UPIMLog", "[UPIMPushTokenManager]onTokenReceived type=" + pushType + ",token=" + token);
        // TextUtils.equals treats two nulls as equal. A repeated token, even with a different
        // PushType, changes nothing and notifies no one.
        if (!TextUtils.equals(this.token, token)) {
            this.pushType = pushType;
            this.token = token;
            if (this.listener != null) {
                listener.onTokenReceived(pushType, token);
            }
        }
    }

    /**
     * Replaces any earlier listener. A token received before registration is not replayed, so
     * callers read getToken for it.
     */
    public void setTokenListener(TokenListener listener) {
        this.listener = listener;
    }

    public interface TokenListener {
        void onTokenReceived(PushType pushType, String token);
    }
}
