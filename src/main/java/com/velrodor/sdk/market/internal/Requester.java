package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.text.TextUtils;

import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;

import java.nio.charset.Charset;

/**
 * The level-2 login of MarketService: credentials switch the primary socket to a shared (level-2)
 * connection under the given ticket, and once that socket is up the login request is handed
 * back to be sent on it.
 */
final class Requester {

    interface ResultListener {
        void onConnectionChanged(boolean connected, String host);

        void onRequestReady(MarketRequest request);
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Context context;
    private final ResultListener listener;
    private String key;
    private String secret;
    private boolean enabled;
    private boolean loggedIn;

    Requester(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    synchronized void setCredentials(String key, String secret, String channel, boolean enable) {
        boolean nowEnabled = enable && !TextUtils.isEmpty(key);
        boolean changed = nowEnabled != this.enabled || !TextUtils.equals(key, this.key) || !TextUtils.equals(secret, this.secret);
        this.key = key;
        this.secret = secret;
        this.enabled = nowEnabled;
        if (changed) {
            this.loggedIn = false;
            listener.onConnectionChanged(this.enabled, this.enabled ? key : null);
        }
    }

    // The socket is up: a level-2 connection that has not logged in yet sends its login.
    synchronized void resume() {
        if (enabled && !loggedIn) {
            byte[] userId = key.getBytes(UTF8);
            byte[] token = secret == null ? new byte[0] : secret.getBytes(UTF8);
            listener.onRequestReady(MarketRequestBuilder.buildUserLogin(context, userId, token, null));
        }
    }

    synchronized void onLoginResult(HQSysRequestFactory.UserLoginResult result) {
        loggedIn = result != null && result.resultCode == 0;
    }
}
