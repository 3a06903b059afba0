/*
 * Routes market requests to one of two lazily started SocketNetwork connections, primary (index 0)
 * or L2 (index 1), or to HTTP through HttpFallbackSender. Both paths feed a single
 * RequestListener. A shared failure counter picks the route: socket rejections raise it, a socket
 * connect or a connectivity broadcast while online clears it, and from 6 upward sends go over
 * HTTP. The heartbeat is armed when the L2 socket connects and re-armed by each successful L2
 * socket response.
 */
package app.market.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.RequestListener;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.wup.BasePacket;

import java.util.concurrent.atomic.AtomicInteger;

import app.quote2.LogUtil;
import app.quote2.ProtocolCodec;
import com.velrodor.base.utils.NetworkUtil;
import model2.ServerEndpoint;
import rpc.Request;
import rpc.Response;

public final class MarketNetworkClient implements SocketNetwork.Callback, HttpFallbackSender.SendCallback {
    private final Context context;
    private final RequestListener listener;

    private final HttpFallbackSender httpFallback;
    private final HeartbeatTimer heartbeat;

    private SocketNetwork primarySocket;
    private SocketNetwork l2Socket;

    // socket失败次数，达到6次后直接走HTTP
    private final AtomicInteger failCount = new AtomicInteger(0);
    /**
     * Counts HTTP sends forced by the threshold. It is never reset, so the every-tenth check spans
     * all fallback periods.
     */
    private int sendCount = 0;

    public MarketNetworkClient(Context context, RequestListener listener, Looper looper) {
        this.context = context;
        this.listener = listener;
        this.httpFallback = new HttpFallbackSender(context, this);
        this.heartbeat = new HeartbeatTimer(context, looper, 30 * 1000);

        registerNetworkReceiver(context);
    }

    private void registerNetworkReceiver(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any connectivity broadcast received while online clears the failure count, so
                // the next send tries a socket again.
                if (NetworkUtil.isConnected(context)) {
                    failCount.set(0);
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
    }

    public void send(MarketRequest request, boolean ignoreErrors) {
        // While offline, a send fails at once with -2 and reaches neither a socket nor HTTP.
        if (!NetworkUtil.isConnected(context)) {
            onFailure(request, -2, null);
            return;
        }

        int fc = failCount.get();
        // ignoreErrors forces HTTP without touching either counter. On the threshold path, for
        // example, the tenth send lowers failCount from 6 to 5, the next send goes to a socket,
        // and one more rejection raises it back to 6.
        if (ignoreErrors || fc >= 6) {
            LogUtil.logInfo(context, "UPMarketNetworkClient", "Send with HTTP, fc:" + fc);
            httpFallback.sendViaHttp(request);

            // 每10次HTTP发送后，允许再尝试一次socket
            if (!ignoreErrors) {
                sendCount++;
                if (sendCount % 10 == 0) {
                    failCount.set(5);
                }
            }
            return;
        }

        // Each socket kind is created and started on first use, and the request is handed over
        // straight away.
        if (request.isL2()) {
            if (l2Socket == null) {
                l2Socket = new SocketNetwork(context, false, null, 1, this);
                l2Socket.start();
            }
            l2Socket.performRequest(request);
        } else {
            if (primarySocket == null) {
                primarySocket = new SocketNetwork(context, false, null, 0, this);
                primarySocket.start();
            }
            primarySocket.performRequest(request);
        }
    }

    @Override
    public void onConnected(SocketNetwork client) {
        failCount.set(0);

        if (listener != null) {
            boolean isShared = client.isShared();
            listener.onStateChanged(isShared);
        }

        // Only the L2 socket arms the heartbeat, and the counter reset above covers both sockets
        // because it is shared.
        if (heartbeat != null && l2Socket != null && client == l2Socket) {
            heartbeat.startHeartbeat(client);
        }
    }

    @Override
    public void onSuccess(MarketRequest request, Response response, boolean fromSocket) {
        if (request != null) {
            request.isHttp = !fromSocket;
        }

        // A null or failed response is re-routed to onFailure with -3, so the listener gets either
        // onResult or onError for each call.
        if (response == null) {
            onFailure(request, -3, null);
        } else if (!response.isSuccess()) {
            onFailure(request, -3, response.error);
        } else {
            if (listener != null) {
                listener.onResult(request, response);
            }
            // Only successful socket responses to L2 requests re-arm the heartbeat, pushing the
            // next beat a full timeout away.
            if (fromSocket && request != null && request.isL2()) {
                if (heartbeat != null) {
                    heartbeat.resetTimer();
                }
            }
        }
    }

    @Override
    public void onFailure(MarketRequest request, int errCode, Throwable error) {
        if (listener != null) {
            listener.onError(request, errCode, error);
        }
    }

    // socket未连接的时候走到这里
    @Override
    public void onRequestRejected(MarketRequest request) {
        // Each rejection counts toward the threshold of 6 used by send and canConnect, and the
        // request is then retried over HTTP.
        int fc = failCount.incrementAndGet();
        LogUtil.logError(context, "UPMarketNetworkClient", "socket connect failed, send with HTTP ! fc:" + fc);

        httpFallback.sendViaHttp(request);
    }

    // socket发送异常之后，会走到这里
    @Override
    public void onRequestDropped(MarketRequest request) {
        // Unlike a rejection, a dropped send is retried over HTTP without raising the failure
        // count.
        LogUtil.logError(context, "UPMarketNetworkClient", "socket send failed, send with HTTP !");

        httpFallback.sendViaHttp(request);
    }

    @Override
    public boolean canConnect() {
        // The reset to 5 on every tenth HTTP send is what lets a socket connect again after the
        // threshold is reached.
        int count = failCount.get();
        return count < 6;
    }

    public ServerEndpoint getSocket(int sharedFlag) {
        // Flag 1 selects the L2 socket and any other value the primary one. The result is null
        // when that socket was never created.
        if (sharedFlag == 1) {
            return l2Socket != null ? l2Socket.copyAddress() : null;
        }
        return primarySocket != null ? primarySocket.copyAddress() : null;
    }

    public void sendOnPrimarySocket(MarketRequest request) {
        if (primarySocket != null) {
            primarySocket.sendNow(request);
        }
    }

    /**
     * The primary socket is kept when its shared mode matches and, in shared mode, its name equals
     * sidTicket. For example, reconnect(true, "b") on a shared socket named "a" stops it and
     * starts a new one with a cleared count.
     */
    public void reconnect(boolean isShared, String sidTicket) {
        if (primarySocket != null) {
            if (isShared != primarySocket.isShared()) {
                LogUtil.logInfo(context, "UPMarketNetworkClient", "isL2 not same, socket will be switched !");
                primarySocket.stop();
            } else if (isShared && !TextUtils.equals(sidTicket, primarySocket.getName())
            ) {
                LogUtil.logInfo(context, "UPMarketNetworkClient", "token not same, socket will be switched !");
                primarySocket.stop();
            } else {
                return;
            }
        }
        failCount.set(0);
        primarySocket = new SocketNetwork(context, isShared, sidTicket, 0, this);
        primarySocket.start();
    }

    @Override
    public void onPushPacket(BasePacket packet) {
        // The login request is built only for its function name. A matching push packet is parsed
        // and delivered through onSuccess as a socket result, and any other packet is ignored.
        Request<HQSysRequestFactory.UserLoginResult> httpRequest = new HQSysRequestFactory.UserLoginRequest(context, null, null);
        if (httpRequest.getFuncName().equals(packet.sFuncName)) {
            MarketRequest mrReq = new MarketRequest(httpRequest);
            Response httpResp = ProtocolCodec.parseResponse(packet, 1);
            onSuccess(mrReq, httpResp, true);
        }
    }
}
