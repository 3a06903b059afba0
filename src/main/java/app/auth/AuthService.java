/*
 * Runs login attempts one message at a time on the main-thread handler. startAuth checks the
 * platform and posts MSG_START; the handler creates a QqAuth or WeiXinAuth under a fresh key,
 * registers its receiver, starts it and schedules a 90-second timeout. Subclasses report through
 * notifySuccess, notifyError or notifyCancel, which post MSG_RESULT. Whichever of result or
 * timeout is handled first calls the callback, drops the key from pending and unregisters the
 * attempt, so the later one finds no key and is ignored.
 */
package app.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;

import logging.Log2;

import auth.AuthResult;

import share.ShareManager;

public class AuthService implements Handler.Callback {

    private static final int MSG_START = 1000;
    private static final int MSG_TIMEOUT = 2000;
    private static final int MSG_RESULT = 3000;
    /**
     * Milliseconds; QqAuth passes the same 90000 to its stub activity.
     */
    private static final int TIMEOUT = 90000;

    private static AuthService instance = null;

    private final Context context;
    private final Handler handler;
    /**
     * Attempts still waiting, by key; only read or changed inside handleMessage, on the main
     * thread.
     */
    private final HashMap<String, AuthBase> pending;
    private final SecureRandom random = new SecureRandom();
    private int sequence = 0;

    private AuthService(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.pending = new HashMap<>();
    }

    /**
     * The notify methods all funnel through here, so results from any thread are handled in order
     * on the main thread; type 0 is success, 1 error and 2 cancel.
     */
    private void sendResult(AuthMessage result) {
        handler.obtainMessage(MSG_RESULT, result).sendToTarget();
    }

    /**
     * Current millis, a running sequence number and 128 random bits in hex, so two attempts in the
     * same millisecond still get different keys and a broadcast for an old attempt does not match
     * a newer one.
     */
    private String nextKey() {
        return "up_auth_" + System.currentTimeMillis() + "_" + sequence++ + "_" + new BigInteger(128, random).toString(16);
    }

    public static synchronized AuthService getInstance(Context context) {
        if (instance == null) {
            instance = new AuthService(context);
        }
        return instance;
    }

    /**
     * Each notify method drops an empty key without posting anything.
     */
    public void notifyCancel(String key) {
        if (!TextUtils.isEmpty(key)) {
            AuthMessage result = new AuthMessage();
            result.type = 2;
            result.key = key;
            sendResult(result);
        }
    }

    public void notifySuccess(String key, AuthResult data) {
        if (!TextUtils.isEmpty(key)) {
            AuthMessage result = new AuthMessage();
            result.type = 0;
            result.key = key;
            result.data = data;
            sendResult(result);
        }
    }

    public void notifyError(String key) {
        if (!TextUtils.isEmpty(key)) {
            AuthMessage result = new AuthMessage();
            result.type = 1;
            result.key = key;
            sendResult(result);
        }
    }

    public void startAuth(final int platform, ShareManager.AuthCallback callback) {
        // Platform 2 passes this check but no attempt is created for it, so MSG_START answers it
        // with onError(2).
        if (platform != 0 && platform != 1 && platform != 2) {
            throw new IllegalArgumentException("Invalid platform: " + platform);
        }
        handler.obtainMessage(MSG_START, platform, 0, callback).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what) {
            case MSG_START: {
                int platform = msg.arg1;
                ShareManager.AuthCallback callback = (ShareManager.AuthCallback) msg.obj;
                String key = nextKey();
                Log2.log("[UPAuthService] MSG_START: %d|%s", platform, key);
                AuthBase auth = null;
                if (platform == 0) {
                    auth = new QqAuth(this, context, key, callback);
                } else if (platform == 1) {
                    auth = new WeiXinAuth(this, context, key, callback);
                }
                if (auth != null) {
                    // The key is in pending and the receiver is registered before start, since
                    // start may report at once and MSG_RESULT ignores keys not in pending.
                    pending.put(key, auth);
                    auth.register();
                    auth.start();
                    // timeout
                    Message timeoutMessage = handler.obtainMessage(MSG_TIMEOUT, key);
                    handler.sendMessageDelayed(timeoutMessage, TIMEOUT);
                } else if (callback != null) {
                    callback.onError(platform);
                }
            }
            return true;
            case MSG_TIMEOUT: {
                String key = (String) msg.obj;
                if (!TextUtils.isEmpty(key) && pending.containsKey(key)) {
                    Log2.log("[UPAuthService] MSG_TIMEOUT: %s", key);
                    AuthBase auth = pending.get(key);
                    // A timeout reaches the caller as a cancel, not an error.
                    ShareManager.AuthCallback callback = auth.callback;
                    if (callback != null) {
                        if (auth instanceof QqAuth) {
                            callback.onCancel(0);
                        } else if (auth instanceof WeiXinAuth) {
                            callback.onCancel(1);
                        }
                    }
                    pending.remove(key);
                    auth.unregister();
                }
            }
            return true;
            case MSG_RESULT: {
                AuthMessage result = (AuthMessage) msg.obj;
                if (result != null && !TextUtils.isEmpty(result.key) && pending.containsKey(result.key)) {
                    Log2.log("[UPAuthService] MSG_RESULT: %d|%s", result.type, result.key);
                    AuthBase auth = pending.get(result.key);
                    int platform = -1;
                    if (auth instanceof QqAuth) {
                        platform = 0;
                    } else if (auth instanceof WeiXinAuth) {
                        platform = 1;
                    }
                    if (platform != -1 && auth.callback != null) {
                        if (result.type == 0) {
                            auth.callback.onSuccess(platform, result.data);
                        } else if (result.type == 1) {
                            auth.callback.onError(platform);
                        } else if (result.type == 2) {
                            auth.callback.onCancel(platform);
                        }
                    }
                    // Removing the pending timeout keeps it from firing later for this finished
                    // attempt.
                    handler.removeMessages(MSG_TIMEOUT, result.key);
                    pending.remove(result.key);
                    auth.unregister();
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Payload of MSG_RESULT; data is set only for success.
     */
    class AuthMessage {
        int type;
        String key;
        AuthResult data;
    }
}
