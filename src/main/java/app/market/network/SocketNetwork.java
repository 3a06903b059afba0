/*
 * Keeps one TCP connection to a market quote server and carries request/response traffic and
 * server-pushed packets over it. A HandlerThread handles message 0 (connect), message 1 (send a
 * request) and message 2 (timeout check), while a separate receive thread blocks on the socket.
 * The receive thread reads length-prefixed frames, decompresses them and hands each one to the
 * matching pending request or to the push callback. The socket and endpoint are guarded by this
 * object, the pending map by its own monitor, and signalLock wakes the receive thread after a
 * connect or a stop. start() must run before performRequest can queue work; stop() quits the send
 * looper, wakes the receiver and closes the socket, which fails every pending request with code
 * -4.
 */
package app.market.network;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.SparseArray;

import app.quote2.ConnectLogger;
import app.quote2.Lz4Util;
import app.quote2.LogUtil;
import app.quote2.ProtocolCodec;

import codec.DeflateCodec;

import com.velrodor.sdk.market.internal.MarketRequest;
import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.wup.BasePacket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

import model2.ServerEndpoint;
import rpc.Response;

/**
 * Socket网络连接
 */
final class SocketNetwork implements Handler.Callback {
    private final Context context;

    /**
     * Monitor the receive thread waits on while there is no connection; connect() and stop()
     * notify it.
     */
    private final Object signalLock;
    // 接收数据
    private final byte[] readBuffer;
    // 接收数据缓存
    private final ByteArrayOutputStream packetBuffer;

    /**
     * Keyed by requestId and guarded by synchronizing on the array itself; entries are added
     * before the bytes are written and removed on a response (non-persistent only), on a send
     * failure, or all at once when the socket closes.
     */
    private final SparseArray<PendingRequest> pendingRequests;
    private final Callback callback;
    /**
     * Passed to UPMarketDataCache.getStockInfo when picking an endpoint, together with quoteType,
     * which also suffixes both thread names.
     */
    private final boolean shared;
    private final String name;
    private final int quoteType;

    /**
     * Socket连接
     */
    private Socket currentSocket;
    /**
     * 当前Socket连接的行情节点地址
     */
    private ServerEndpoint currentEndpoint;
    /**
     * Null before start() and after stop(); performRequest relies on that null to fail a request
     * at once instead of queuing it.
     */
    private Handler sendHandler;
    /**
     * 接收数据线程
     */
    private Thread receiveThread;

    /**
     * Set by start() and stop() and checked by both the send and receive threads.
     */
    private boolean isStopped;

    /**
     * Threads are not created here; start() creates them. A null callback throws
     * IllegalArgumentException.
     */
    SocketNetwork(Context context, boolean shared, String name, int quoteType, Callback callback) {
        signalLock = new Object();
        readBuffer = new byte[4096];
        packetBuffer = new ByteArrayOutputStream(readBuffer.length);
        pendingRequests = new SparseArray<>();
        isStopped = false;
        if (callback == null) {
            throw new IllegalArgumentException("callback cannot be null !");
        }
        this.context = context;
        this.shared = shared;
        this.name = name;
        this.callback = callback;
        this.quoteType = quoteType;
    }

    /**
     * Stores retryCount plus score as the endpoint's new sort order, e.g. retryCount 2 with score
     * 1000 gives 1002; a null endpoint is ignored.
     */
    private void penalizeAddress(ServerEndpoint endpoint, int score) {
        if (endpoint != null) {
            UPMarketDataCache.updateSortOrder(context, endpoint, endpoint.retryCount + score);
        }
    }

    private void notifySignal() {
        synchronized (signalLock) {
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "sendSignal.");
            signalLock.notifyAll();
        }
    }

    /**
     * The connected/stopped test runs inside the lock, and notifySignal also takes the lock after
     * setSocket, so a wakeup cannot slip in between the test and wait(). Interrupts are swallowed;
     * the receive loop re-checks its state after returning.
     */
    private void waitSignal() {
        synchronized (signalLock) {
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "waitSignal.");
            try {
                if (!isConnected() && !isStopped) {
                    signalLock.wait();
                }
            } catch (Exception ignored) {
            }
        }
    }

    private class PendingRequest {
        final MarketRequest request;
        final long createdAt;

        PendingRequest(MarketRequest requestEntity) {
            createdAt = SystemClock.elapsedRealtime();
            request = requestEntity;
        }

        /**
         * Persistent requests never time out; others time out 30000 ms after creation, measured on
         * elapsedRealtime, which keeps counting through device sleep.
         */
        boolean isTimedOut() {
            return !this.request.isPersistent() && SystemClock.elapsedRealtime() - this.createdAt >= 30000L;
        }
    }

    private class ReceiveLoop implements Runnable {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
            // Set when a wait for a connection ends; a receive failure within 1000 ms of that
            // penalizes the endpoint, and resetting to 0 limits this to the first such failure
            // after a connect.
            long lastParseErrorTime = 0;
            while (!stopped()) {
                if (!isConnected()) {
                    waitSignal();
                    lastParseErrorTime = System.currentTimeMillis();
                }
                if (stopped()) {
                    break;
                }
                String host = "";
                PendingRequest pending = null;
                try {
                    Socket socket = getSocket();
                    if (null != socket) {
                        host = describeSocket(socket);
                        // Blocks until a whole frame arrives; a null result (non-positive length)
                        // just loops back.
                        BasePacket packet = readResponsePacket(socket.getInputStream());
                        if (packet == null) {
                            continue;
                        }
                        // Type 103 bodies go through DeflateCodec and type 101 through Lz4Util;
                        // any other type is used as received.
                        if (packet.cPacketType == 103) {
                            packet.sBuffer = DeflateCodec.decompress(packet.sBuffer);
                        } else if (packet.cPacketType == 101) {
                            packet.sBuffer = Lz4Util.decompress(packet.sBuffer);
                        }
                        // An id with no pending entry is treated as a push; otherwise the body is
                        // parsed using the original request's type.
                        pending = takeRequest(packet.iRequestId);
                        if (pending == null) {
                            callback.onPushPacket(packet);
                            continue;
                        }
                        Response response = ProtocolCodec.parseResponse(packet, pending.request.type);
                        callback.onSuccess(pending.request, response, true);
                        // Logs result 0 when the parsed response reports success and -3 otherwise.
                        ConnectLogger.logRequest(host, pending.request, response != null && response.isSuccess() ? 0 : -3);
                        continue;
                    }
                    // The socket was cleared between the connection check and getSocket; loop back
                    // and wait again.
                    continue;
                } catch (Throwable throwable) {
                    LogUtil.logError(context, "UPMarketSocketNetwork", "Receive pack failed: " + throwable.getMessage());
                    if (System.currentTimeMillis() - lastParseErrorTime < 1000L) {
                        penalizeAddress(copyAddress(), 1000);
                        lastParseErrorTime = 0;
                    }
                    closeSocket();
                    if (pending != null) {
                        callback.onSuccess(pending.request, Response.error(new Exception("Parse response failed !")), true);
                        ConnectLogger.logRequest(host, pending.request, -3);
                    }
                }
            }
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "Receive quit");
        }

        private boolean stopped() {
            return isStopped;
        }
    }

    /**
     * @noinspection ExtractMethodRecommender
     */
    private BasePacket readResponsePacket(InputStream input) throws IOException {
        // read may return fewer bytes than asked, so the 4 header bytes are gathered in a loop.
        int offset = 0, remaining = 4;
        do {
            int num = input.read(readBuffer, offset, remaining);
            if (num == -1) {
                throw new IOException("Read data length failed");
            }
            offset += num;
            remaining -= num;
        } while (remaining > 0);
        // 包头4字节大端长度，包含长度字段自身
        int dataLength = (readBuffer[0] & 0xFF) << 24;
        dataLength |= (readBuffer[1] & 0xFF) << 16;
        dataLength |= (readBuffer[2] & 0xFF) << 8;
        dataLength |= (readBuffer[3] & 0xFF);
        if (dataLength > 0) {
            // The header is written back into the frame because decodePacket receives the complete
            // frame, length field included.
            packetBuffer.reset();
            packetBuffer.write(readBuffer, 0, 4);
            remaining = dataLength - 4;
            do {
                int num = input.read(readBuffer, 0, Math.min(remaining, readBuffer.length));
                if (num == -1) {
                    throw new IOException("Read data content failed");
                }
                remaining -= num;
                packetBuffer.write(readBuffer, 0, num);
            } while (remaining > 0);
            return ProtocolCodec.decodePacket(packetBuffer.toByteArray());
        }
        // Zero, or a negative value when the top bit is set, yields no packet.
        return null;
    }

    /**
     * The first call, or the first after stop(), creates the send HandlerThread and the receive
     * thread; every call replaces any queued connect message with a single new one.
     */
    void start() {
        LogUtil.logInfo(context, "UPMarketSocketNetwork", "start");
        isStopped = false;
        if (sendHandler == null) {
            final HandlerThread thread = new HandlerThread("UPMarketSocket_sendThread#" + quoteType);
            thread.start();
            final Looper looper = thread.getLooper();
            sendHandler = new Handler(looper, this);
            receiveThread = new Thread(new ReceiveLoop(), "UPMarketSocket_receiveThread#" + quoteType);
            receiveThread.start();
        }
        sendHandler.removeMessages(0);
        sendHandler.obtainMessage(0).sendToTarget();
    }

    /**
     * The flag is set first so both loops see it; quitSafely drops delayed messages such as the
     * timeout check; closing the socket makes a blocked read throw so the receive thread can exit.
     */
    void stop() {
        LogUtil.logInfo(context, "UPMarketSocketNetwork", "Stop");
        isStopped = true;
        if (sendHandler != null) {
            sendHandler.getLooper().quitSafely();
            sendHandler = null;
        }
        notifySignal();
        receiveThread = null;
        closeSocket();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                connect();
                break;
            }
            case 1: {
                final MarketRequest request = (MarketRequest) msg.obj;
                if (isStopped) {
                    LogUtil.logInfo(context, "UPMarketSocketNetwork", "Socket is Stopped, reqId:" + request.requestId);
                    callback.onFailure(request, -4, new Exception("Socket be closed !"));
                    closeSocket();
                    break;
                }
                // Without a live socket, a connect is tried only if the callback allows it: a
                // failed connect rejects the request, a refusal drops it.
                if (!isConnected()) {
                    if (callback.canConnect()) {
                        if (!connect()) {
                            callback.onRequestRejected(request);
                            break;
                        }
                    } else {
                        callback.onRequestDropped(request);
                        break;
                    }
                }
                sendPacket(request);
                break;
            }
            case 2:
                checkTimeouts();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * At most one message 2 is queued, 15000 ms out, so a 30 s timeout may be noticed up to one
     * interval later, e.g. a request sent 5 s before an already-queued check is checked at 10, 25
     * and 40 s.
     */
    private void scheduleTimeoutCheck() {
        if (null != sendHandler && !sendHandler.hasMessages(2)) {
            sendHandler.sendEmptyMessageDelayed(2, 15000L);
        }
    }

    private void addPendingRequest(PendingRequest t) {
        synchronized (pendingRequests) {
            pendingRequests.put(t.request.requestId, t);
        }
    }

    /**
     * The entry is registered before writing so a fast response read by the receive thread finds
     * it.
     */
    private void sendPacket(MarketRequest entity) {
        addPendingRequest(new PendingRequest(entity));
        LogUtil.logInfo(context, "UPMarketSocketNetwork", "sendRequest: " + entity);
        String host = "";
        boolean isBepEncoded = false;
        try {
            final Socket socket = getSocket();
            if (socket == null) {
                LogUtil.logInfo(context, "UPMarketSocketNetwork", "Send failed, socket is null.");
                synchronized (pendingRequests) {
                    pendingRequests.remove(entity.requestId);
                }
                callback.onRequestDropped(entity);
                closeSocket();
                return;
            }
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "Socket is Not null, start send.");
            host = describeSocket(socket);
            // Encoding uses the current endpoint's serialNumber; once it succeeds, a later write
            // failure logs -2, penalizes the endpoint and closes the socket, while an earlier
            // failure logs -1 and leaves the socket open.
            byte[] data = ProtocolCodec.encodeRequest(getConnectionKey(), entity);
            isBepEncoded = true;
            ConnectLogger.logRequestFailure(host, entity);
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
            scheduleTimeoutCheck();
        } catch (Exception e) {
            LogUtil.logError(context, "UPMarketSocketNetwork", "Send pack failed: " + e.getMessage());
            synchronized (pendingRequests) {
                pendingRequests.remove(entity.requestId);
            }
            callback.onRequestDropped(entity);
            ConnectLogger.logRequest(host, entity, isBepEncoded ? -2 : -1);
            if (isBepEncoded) {
                penalizeAddress(copyAddress(), 1000);
                closeSocket();
            }
        }
    }

    /**
     * The first timed-out request closes the whole socket, failing every pending request, and no
     * further check is scheduled; otherwise checks repeat while anything is pending. Monitors are
     * reentrant, so closeSocket can lock pendingRequests again here.
     */
    private void checkTimeouts() {
        synchronized (pendingRequests) {
            for (int i = 0, len = pendingRequests.size(); i < len; ++i) {
                final PendingRequest r = pendingRequests.valueAt(i);
                if (r.isTimedOut()) {
                    LogUtil.logError(context, "UPMarketSocketNetwork", "Check request found timeout: " + r.request.toString());
                    closeSocket();
                    return;
                }
            }
            if (pendingRequests.size() > 0) {
                scheduleTimeoutCheck();
            }
        }
    }

    private String describeSocket(Socket socket) {
        if (socket != null && socket.getInetAddress() != null) {
            return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        }
        return "";
    }

    /**
     * Persistent entries stay in the map so later packets with the same id keep matching them.
     */
    private PendingRequest takeRequest(int requestId) {
        synchronized (pendingRequests) {
            final PendingRequest r = pendingRequests.get(requestId);
            if (r != null && !r.request.isPersistent()) {
                pendingRequests.remove(requestId);
            }
            return r;
        }
    }

    /**
     * Always removes index 0, so the shrinking array is drained without skipping entries;
     * callbacks run while the lock is held.
     */
    private void failPendingRequests(String host) {
        PendingRequest r;
        LogUtil.logInfo(context, "UPMarketSocketNetwork", "clearRequest.");
        synchronized (pendingRequests) {
            while (pendingRequests.size() > 0) {
                r = pendingRequests.valueAt(0);
                pendingRequests.removeAt(0);
                callback.onFailure(r.request, -4, new Exception("Socket be closed !"));
                ConnectLogger.logRequest(host, r.request, -4);
            }
        }
    }

    /**
     * Makes at most two attempts, asking the cache for an endpoint each time so a just-penalized
     * one can be replaced; no endpoint returns false at once. The socket is stored before
     * notifySignal so the woken receiver sees it connected, and a stop during the 10 s connect
     * closes it again. A failed attempt closes the partial socket, penalizes the endpoint by 1000
     * and sleeps 100 ms.
     */
    private boolean connect() {
        Socket socket = null;
        ServerEndpoint address = null;
        for (int i = 0; i < 2; ++i) {
            try {
                address = UPMarketDataCache.getStockInfo(context, shared, quoteType);
                if (address == null) {
                    return false;
                }
                LogUtil.logInfo(context, "UPMarketSocketNetwork", " - Connect to: address=" + address.toString());
                socket = SocketFactory.getDefault().createSocket();
                socket.setKeepAlive(true);
                socket.setReuseAddress(true);
                socket.setTcpNoDelay(true);
                InetSocketAddress target = new InetSocketAddress(address.ip, address.port);
                ConnectLogger.logConnectFailure(address.ip, address.port);
                socket.connect(target, 10000);
                ConnectLogger.logConnectState(address.ip, address.port, true);
                setSocket(socket, address);
                notifySignal();
                LogUtil.logInfo(context, "UPMarketSocketNetwork", "Connect success: address=" + address.toString());
                if (isStopped) {
                    LogUtil.logInfo(context, "UPMarketSocketNetwork", "mIsStopped.");
                    closeSocket();
                    return false;
                }
                callback.onConnected(this);
                return true;
            } catch (Exception e) {
                if (address != null) {
                    LogUtil.logError(context, "UPMarketSocketNetwork", "Connect " + address.toString() + " failed: " + e.getMessage());
                    ConnectLogger.logConnectState(address.ip, address.port, false);
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (Exception closeError) {
                        closeError.printStackTrace();
                    }
                }
                penalizeAddress(address, 1000);
                SystemClock.sleep(100);
            }
        }
        return false;
    }

    /**
     * The fields are cleared under this lock even if close() throws, and pending requests are
     * failed afterwards, outside it, using the host captured before closing.
     */
    private void closeSocket() {
        LogUtil.logInfo(context, "UPMarketSocketNetwork", "close.");
        String host = "";
        synchronized (this) {
            if (currentSocket != null) {
                host = describeSocket(currentSocket);
                try {
                    currentSocket.close();
                    LogUtil.logInfo(context, "UPMarketSocketNetwork", "mSocket = null.");
                    currentSocket = null;
                } catch (Exception e) {
                    LogUtil.logInfo(context, "UPMarketSocketNetwork", "mSocket = null.");
                    currentSocket = null;
                } catch (Throwable th) {
                    LogUtil.logInfo(context, "UPMarketSocketNetwork", "mSocket = null.");
                    currentSocket = null;
                    throw th;
                }
            }
            currentEndpoint = null;
        }
        failPendingRequests(host);
    }

    /**
     * Returns null once the connection has been closed.
     */
    private String getConnectionKey() {
        synchronized (this) {
            if (currentEndpoint != null) {
                return currentEndpoint.serialNumber;
            }
            return null;
        }
    }

    private Socket getSocket() {
        synchronized (this) {
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "getSocket.");
            return currentSocket;
        }
    }

    private void setSocket(Socket socket, ServerEndpoint endpoint) {
        synchronized (this) {
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "setSocket." + socket);
            currentSocket = socket;
            currentEndpoint = endpoint;
        }
    }

    String getName() {
        return name;
    }

    /**
     * Reads the field once so every check applies to the same socket.
     */
    boolean isConnected() {
        Socket socket = currentSocket;
        return socket != null && socket.isConnected() && !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    boolean isShared() {
        return shared;
    }

    boolean hasPendingRequests() {
        synchronized (pendingRequests) {
            return pendingRequests.size() > 0;
        }
    }

    /**
     * Queues the request for the send thread; after stop() or before start() it fails at once with
     * -4.
     */
    void performRequest(MarketRequest request) {
        Handler handler = sendHandler;
        if (handler != null) {
            handler.obtainMessage(1, request).sendToTarget();
        } else {
            LogUtil.logInfo(context, "UPMarketSocketNetwork", "performRequest failed, socket been stopped:" + request);
            callback.onFailure(request, -4, new Exception("Socket be closed !"));
        }
    }

    /**
     * Sends on the caller's thread, with no stopped or connection check.
     */
    void sendNow(MarketRequest request) {
        sendPacket(request);
    }

    /**
     * Returns a new object holding the current endpoint's values, or null when there is no
     * connection.
     */
    ServerEndpoint copyAddress() {
        synchronized (this) {
            if (currentEndpoint != null) {
                final ServerEndpoint address = new ServerEndpoint(currentEndpoint.ip, currentEndpoint.port,
                        currentEndpoint.serialNumber, currentEndpoint.secondLevel, currentEndpoint.priority);
                address.retryCount = currentEndpoint.retryCount;
                address.isLocal = currentEndpoint.isLocal;
                return address;
            }
            return null;
        }
    }

    /**
     * Methods are called from the send thread, the receive thread, or the thread calling
     * performRequest or stop.
     */
    interface Callback {
        boolean canConnect();

        void onConnected(SocketNetwork network);

        void onFailure(MarketRequest entity, int code, Throwable t);

        void onPushPacket(BasePacket packet);

        void onRequestDropped(MarketRequest entity);

        void onRequestRejected(MarketRequest entity);

        void onSuccess(MarketRequest entity, Response response, boolean socket);
    }
}
