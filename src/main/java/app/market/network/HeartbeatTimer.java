/*
 * Schedules one delayed heartbeat message on a Handler bound to the given looper. startHeartbeat
 * and resetTimer each cancel the pending message and arm a new one. handleMessage does not re-arm
 * itself, so further beats depend on further resetTimer calls.
 */
package app.market.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.MarketRequestBuilder;

final class HeartbeatTimer implements Handler.Callback {
    private final Context context;
    private final int timeoutMs;

    private SocketNetwork client;
    private Handler handler;

    HeartbeatTimer(Context context, Looper looper, int timeoutMs) {
        this.context = context;
        this.handler = new Handler(looper, this);
        // A zero or negative timeout falls back to 10000 ms.
        this.timeoutMs = timeoutMs > 0 ? timeoutMs : 10000;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // An index heartbeat is sent only when a client has been set, is connected and reports
        // pending requests; otherwise the tick is dropped.
        if (client != null && client.isConnected() && client.hasPendingRequests()) {
            MarketRequest request = MarketRequestBuilder.buildIndexHeart(context);
            client.performRequest(request);
        }
        return true;
    }

    void resetTimer() {
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, timeoutMs);
    }

    void startHeartbeat(SocketNetwork client) {
        this.client = client;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, timeoutMs);
    }
}
