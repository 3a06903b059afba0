/*
 * Runs the market request pipeline on one background worker thread. Requests are built, checked
 * and posted to a handler, then sent through the network client. Results, errors and connection
 * changes come back through the listener callbacks and are posted to the same handler, so they are
 * dispatched on that worker thread. Login requests and results skip the handler and go straight to
 * the Requester. A single lazily created instance owns the thread, network client, Requester and
 * keep-alive manager, and static helpers also answer address, session and trade-calendar questions
 * from UPMarketDataCache.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;

import app.address.DebugConfig;
import app.util.AppContext;
import app.market.data.DataCallback;
import app.market.data.QueryParams;
import app.taf.DeviceInfo;
import model2.ServerEndpoint;
import model2.StockBase;
import app.market.network.MarketNetworkClient;
import app.quote2.ConnectLogger;
import app.quote2.LogUtil;
import rpc.Response;

public final class MarketService implements Handler.Callback, RequestListener, Requester.ResultListener {
    /**
     * Created on first use by getInstance with the context of that first call; the static entry
     * points that need the worker thread reach it through getInstance.
     */
    private static MarketService instance;
    private final Context context;
    private final Handler handler;
    /**
     * Built on the worker looper and given this service as its listener, so its callbacks land in
     * the methods below.
     */
    private final MarketNetworkClient scheduler;
    /**
     * The Requester; this service passes it credentials, login results and resume calls.
     */
    private final Requester listener;
    private final KeepAliveManager keepAliveManager;

    private MarketService(Context ctx) {
        this.context = AppContext.getAppContext(ctx);
        LogUtil.logInfo(this.context, "Start GUID", DeviceInfo.getGuid(this.context));
        LogUtil.logInfo(this.context, "Start XUA", DeviceInfo.getXua(this.context));
        ConnectLogger.init(ctx);
        // One dedicated thread handles every message; the handler and the network client share its
        // looper, so posted sends, results, errors and state changes are processed in posting
        // order.
        HandlerThread thread = new HandlerThread("UPMarket_WorkThread");
        thread.start();
        Looper looper = thread.getLooper();
        this.handler = new Handler(looper, this);
        this.scheduler = new MarketNetworkClient(this.context, this, looper);
        this.listener = new Requester(this.context, this);
        this.keepAliveManager = new KeepAliveManager(this.context);
        this.keepAliveManager.start();
    }

    /**
     * Resolution order: a debug override, then the network client's getSocket result, then the
     * cached address lists with the custom flag false. Creates the singleton, and its worker
     * thread, whenever the debug config has no address.
     */
    public static ServerEndpoint getStockInfo(Context context, int type) {
        ServerEndpoint addr = DebugConfig.getAddress(context, type);
        if (addr != null) {
            return addr;
        } else {
            ServerEndpoint socket = getInstance(context).scheduler.getSocket(type);
            if (socket != null) {
                return socket;
            } else {
                return UPMarketDataCache.getStockInfo(context, false, type);
            }
        }
    }

    private static MarketService getInstance(Context ctx) {
        if (instance == null) {
            synchronized (MarketService.class) {
                if (instance == null) {
                    instance = new MarketService(ctx);
                }
            }
        }

        return instance;
    }

    /**
     * Asks the keep-alive manager to refresh this type, then returns the milliseconds left before
     * the expiry set through setExpireTime; 0 if none was set, negative once it has passed.
     */
    public static long getCacheRemaining(Context context, int type) {
        getInstance(context).keepAliveManager.refresh(type);
        return UPMarketDataCache.getExpireRemaining(type);
    }

    /**
     * Session rows start with minutes of the day. With years 0, the two lookup keys come from the
     * stock's height and rotation fields, and both stay 0 when the code is empty or the stock is
     * not found. Otherwise years and offset are used as given. Lookup order is the combined-key
     * cache, then the per-market cache, then the fixed default.
     */
    public static short[][] getPeriod(Context context, int marketId, String stockCode, int years, int offset) {
        LogUtil.logInfo(context, "getPeriod:", "With:" + marketId + "_" + stockCode + "_" + years + "_" + offset);
        int index = 0;
        int flags = 0;
        StockBase base;
        if (years == 0) {
            // Without an explicit value, take both from the stock itself
            if (!TextUtils.isEmpty(stockCode)) {
                base = StockSearchHelper.findStock(context, marketId, stockCode);
                if (base != null) {
                    index = base.height;
                    flags = base.rotation;
                }
            }
        } else {
            index = years;
            flags = offset;
        }

        short[][] times = UPMarketDataCache.getPeriodByKey(marketId, index, flags);
        if (times != null) {
            return times;
        } else {
            times = UPMarketDataCache.getPeriod(marketId, index);
            // Default sessions in minutes of the day: 9:30-11:30 and 13:00-15:00
            return times == null ? new short[][]{{570, 690, 0}, {780, 900, 0}} : times;
        }
    }

    /**
     * The given date must itself be in the calendar. From that node the walk goes forward and
     * returns the first later date whose status is 1, so the start date is never returned. For
     * example, days 5 (status 1), 6 (status 0) and 7 (status 1), starting at 5, give 7. An unknown
     * date, or no later match, gives -1.
     */
    public static int getNextTradeDay(int date, int type) {
        UPMarketDataCache.TradeDayNode node = UPMarketDataCache.findTradeDayNode(date, type);
        while (node != null) {
            node = node.next;
            if (node != null && node.status == 1) {
                return node.date;
            }
        }

        return -1;
    }

    /**
     * Mirror of getNextTradeDay that walks backward: days 5 (status 1), 6 (0) and 7 (1), starting
     * at 7, give 5. It also returns -1 when the date is unknown or nothing earlier matches.
     */
    public static int getPrevTradeDay(int date, int type) {
        UPMarketDataCache.TradeDayNode node = UPMarketDataCache.findTradeDayNode(date, type);
        while (node != null) {
            node = node.prev;
            if (node != null && node.status == 1) {
                return node.date;
            }
        }

        return -1;
    }

    /**
     * Unlike the two methods above, the start node is tested first, so a date with status 1
     * returns itself. Otherwise it returns the nearest earlier date with status 1. An unknown
     * date, or no match, returns the input unchanged.
     */
    public static int getTradeDayOrSelf(int date, int type) {
        for(UPMarketDataCache.TradeDayNode node = UPMarketDataCache.findTradeDayNode(date, type); node != null; node = node.prev) {
            if (node.status == 1) {
                return node.date;
            }
        }

        return date;
    }

    /**
     * Runs on the worker thread from message 3; network carries the error type the client
     * reported.
     */
    private void handleError(MarketRequest request, int network, Throwable err) {
        if (request != null) {
            MarketRequestDispatcher.handleFailure(this.context, request, network, err);
        }

    }

    private void handleResult(MarketRequest request, Response result) {
        if (request != null) {
            MarketRequestDispatcher.dispatchResponse(this.context, request, result);
        }

    }

    private void dispatchQuery(int bizCode, QueryParams params, DataCallback callback) {
        MarketRequest req = MarketRequestFactory.createRequest(this.context, bizCode, params, callback);
        this.enqueue(req);
    }

    public static void query(Context context, int bizCode, QueryParams params, DataCallback callback) {
        getInstance(context).dispatchQuery(bizCode, params, callback);
    }

    static void submit(Context context, MarketRequest init) {
        getInstance(context).enqueue(init);
    }

    /**
     * An invalid request fails at once on the caller's thread, with network code -1 and no
     * exception. A valid request is flagged dispatched before being posted as message 1, so the
     * actual send happens on the worker thread.
     */
    private void enqueue(MarketRequest request) {
        if (!MarketRequestFactory.isRequestValid(request)) {
            MarketRequestDispatcher.handleFailure(this.context, request, -1, null);
        } else {
            request.dispatched = true;
            this.handler.obtainMessage(1, request).sendToTarget();
        }
    }

    private void sendRequest(MarketRequest request) {
        LogUtil.logInfo(this.context, "---sendRequest---", request);
        // The request's own isAsync flag picks the send mode.
        this.scheduler.send(request, request.isAsync());
    }

    private void handleStateChange(boolean connected, String host) {
        // Runs on the worker thread from message 4, so reconnects are serialized with sends.
        this.scheduler.reconnect(connected, host);
    }

    public static void updateCredentials(Context context, String key, String secret, String channel, boolean enable) {
        MarketService service = getInstance(context);
        service.listener.setCredentials(key, secret, channel, enable);
    }

    @Override
    public void onError(MarketRequest request, int type, Throwable e) {
        // Failed login requests go straight to the Requester on the calling thread with a null
        // result. Every other error is posted as message 3, with the error type in arg1.
        if (request.rpcRequest instanceof HQSysRequestFactory.UserLoginRequest) {
            this.listener.onLoginResult(null);
        } else {
            this.handler.obtainMessage(3, type, 0, new Object[]{request, e}).sendToTarget();
        }

    }

    @Override
    public void onConnectionChanged(boolean connected, String host) {
        // Both values travel boxed in an Object[] and are unpacked in handleMessage.
        this.handler.obtainMessage(4, new Object[]{connected, host}).sendToTarget();
    }

    @Override
    public void onStateChanged(boolean active) {
        // Only activation triggers a resume; false is ignored.
        if (active) {
            this.listener.resume();
        }

    }

    @Override
    public void onResult(MarketRequest request, Response result) {
        // A login result is recognised by the type of the response payload, not by the request,
        // and bypasses the handler.
        Object extra = result.data;
        if (extra instanceof HQSysRequestFactory.UserLoginResult) {
            this.listener.onLoginResult((HQSysRequestFactory.UserLoginResult)extra);
        } else {
            this.handler.obtainMessage(2, new Object[]{request, result}).sendToTarget();
        }

    }

    @Override
    public void onRequestReady(MarketRequest req) {
        // Sent on the primary socket immediately from the calling thread, not through the handler.
        this.scheduler.sendOnPrimarySocket(req);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Object[] args;
        // Message codes: 1 sends, 2 delivers a result, 3 delivers an error with its type in arg1,
        // and 4 applies a connection change. Codes 2 to 4 carry an Object[] in obj. Unknown codes
        // are ignored but still reported as handled.
        switch(msg.what) {
            case 1:
                this.sendRequest((MarketRequest)msg.obj);
                break;
            case 2:
                args = (Object[])msg.obj;
                this.handleResult((MarketRequest)args[0], (Response)args[1]);
                break;
            case 3:
                args = (Object[])msg.obj;
                this.handleError((MarketRequest)args[0], msg.arg1, (Throwable)args[1]);
                break;
            case 4:
                args = (Object[])msg.obj;
                this.handleStateChange((Boolean)args[0], (String)args[1]);
        }

        return true;
    }
}
