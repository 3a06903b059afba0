/*
 * Runs repeating quote requests keyed by an integer id, plus a one-shot batch refresh of a given
 * stock list. The typed request methods all go through startRequest, which cancels whatever the id
 * had, builds a PendingRequest tagged with the id and carrying responseCallback, records it with
 * the caller's callback in pendingRequests, and posts it at once through a main-looper Handler.
 * handleMessage hands each posted request to FingerprintDispatcher. responseCallback drops a
 * response unless it belongs to the id's current request, passes it to the caller, then schedules
 * the same request again, so polling goes on until cancelRequest removes the id. requestItems
 * sends a single MarketRequester query and never adds an entry to pendingRequests.
 */
package quote.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import app.util.AppContext;
import app.garlazo.GarlaZoComparators;
import app.dramezo.FingerprintDispatcher;
import app.dramezo.PendingRequest;
import app.dramezo.RequestFactory;
import app.market.data.DataCallback;
import app.market.data.MarketApi;
import app.market.data.MarketDataSet;
import app.market.data.MarketRequester;
import app.market.data.QueryParams;
import app.market.data.StockData;
import app.stock.model.StockQuote;
import model2.StockBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情请求管理器
 */
public final class QuoteRequestManager implements Handler.Callback {

    /**
     * 请求类型 21
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType21(int id, QueryParams params,
                              QuoteCallback callback) {
        // Like the other requestTypeN methods, this passes its number to startRequest as the
        // request type, so calling any of them again with the same id replaces the earlier request
        // and its polling.
        startRequest(id, 21, params, callback);
    }

    /**
     * 请求类型 22
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType22(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 22, params, callback);
    }

    /**
     * 请求类型 25
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType25(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 25, params, callback);
    }

    /**
     * 请求类型 26
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType26(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 26, params, callback);
    }

    /**
     * 请求类型 27
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType27(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 27, params, callback);
    }

    /**
     * 请求类型 1
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType1(int id, QueryParams params,
                             QuoteCallback callback) {
        startRequest(id, 1, params, callback);
    }

    /**
     * 请求类型 5
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType5(int id, QueryParams params,
                             QuoteCallback callback) {
        startRequest(id, 5, params, callback);
    }

    /**
     * 请求类型 15
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType15(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 15, params, callback);
    }

    /**
     * 请求类型 36
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType36(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 36, params, callback);
    }

    /**
     * 请求类型 35
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType35(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 35, params, callback);
    }

    /**
     * 请求类型 17
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType17(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 17, params, callback);
    }

    /**
     * 请求类型 14
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType14(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 14, params, callback);
    }

    /**
     * 请求类型 31
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType31(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 31, params, callback);
    }

    /**
     * 请求类型 19
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType19(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 19, params, callback);
    }

    /**
     * 请求类型 7
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType7(int id, QueryParams params,
                             QuoteCallback callback) {
        startRequest(id, 7, params, callback);
    }

    /**
     * 请求类型 34
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType34(int id, QueryParams params,
                              QuoteCallback callback) {
        startRequest(id, 34, params, callback);
    }

    /**
     * 请求类型 4
     *
     * @param id       请求id
     * @param params   {@link QueryParams}
     * @param callback 回调
     */
    public void requestType4(int id, QueryParams params,
                             QuoteCallback callback) {
        startRequest(id, 4, params, callback);
    }

    /**
     * 批量请求指定列表
     *
     * @param id       请求id
     * @param params   {@link QueryParams}，用于排序
     * @param stocks   待请求的标的
     * @param callback 回调
     */
    public void requestItems(int id, QueryParams params, List<StockQuote> stocks, QuoteCallback callback) {
        // Clears any polling or in-flight query under this id first, so a batch call also stops a
        // repeating request that shares the id.
        cancelRequest(id);

        if (quoteService == null) {
            // Created on the first batch call and reused afterwards; until it exists,
            // cancelRequest has nothing to cancel through it.
            quoteService = new MarketRequester(appContext);
        }

        if (stocks != null && stocks.size() > 0) {
            // Shallow copy: sorting reorders only this list, not the caller's, but the StockQuote
            // objects are shared, so the updates below are visible through the caller's list too.
            final List<StockQuote> copy = new ArrayList<>(stocks);
            final QueryParams queryParams = new QueryParams();
            for (StockBase s : copy) {
                queryParams.addField(s.market, s.code);
            }
            queryParams.setDataType((byte) 3);
            quoteService.requestStockHq(id,
                    queryParams,
                    new DataCallback() {
                        @Override
                        public void onData(final MarketDataSet data) {
                            // A failed result or a null stock list leaves the quotes as they were,
                            // yet the code below still sorts the copy and delivers it.
                            if (data.isSuccess()) {
                                if (data.getStocks() != null) {
                                    // 返回了行情数据
                                    for (StockData stockData : data.getStocks()) {
                                        // Matches by market and code; every matching entry in the
                                        // copy is updated, so duplicates all get the same values,
                                        // and stocks absent from the reply keep their old fields.
                                        for (StockQuote stock : copy) {
                                            if (stock.market == stockData.market && TextUtils.equals(stock.code, stockData.code)) {
                                                stock.price = stockData.price;
                                                stock.lastPrice = stockData.lastPrice;
                                                stock.openPrice = stockData.openPrice;
                                                stock.totalVolume = stockData.tradeVolume;

                                                stock.low = stockData.askPrice;
                                                stock.turnoverRate = stockData.amplitude;

                                                stock.volume = (int) stockData.volume;
                                                stock.bidCount = (int) stockData.bidCount;
                                                stock.turnover = stockData.turnover;
                                                stock.pbRatio = stockData.highPrice;
                                                stock.epsValue = stockData.closePrice;
                                                stock.peRatio = stockData.lowPrice;
                                                stock.levelCount = stockData.pageIndex;
                                                stock.changeRate = stockData.changeRate;
                                                stock.timestamp = stockData.refreshTime;
                                                stock.status = stockData.status;

                                                // A zero flag from the reply keeps the stock's
                                                // existing flags.
                                                if (stockData.flag != 0) {
                                                    stock.flags = stockData.flag;
                                                }

                                                // Worked example: lowPrice 11 and prevClose 10 store
                                                // (11 - 10) / 10 in high; if either value is zero,
                                                // high is set to 0 instead of dividing.
                                                if (stockData.prevClose != 0 && stockData.lowPrice != 0) {// 计算涨幅
                                                    stock.high = (stockData.lowPrice - stockData.prevClose) / stockData.prevClose;
                                                } else {
                                                    stock.high = 0f;
                                                }
                                                // Same pattern with closePrice as the base:
                                                // lastPrice 9 and closePrice 10 store (9 - 10) / 10
                                                // in preClose, and a zero base stores 0.
                                                if (stockData.closePrice != 0) {
                                                    stock.preClose = (stockData.lastPrice - stockData.closePrice) / stockData.closePrice;
                                                } else {
                                                    stock.preClose = 0f;
                                                }
                                                // A zero highPrice skips the division and stores 0
                                                // in avgPrice.
                                                if (stockData.highPrice != 0) {
                                                    stock.avgPrice = (stockData.lastPrice - stockData.highPrice) / stockData.highPrice;
                                                } else {
                                                    stock.avgPrice = 0f;
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // Sorting reads only the flags and mode of params; a null params keeps
                            // the copy in the caller's order.
                            if (params != null) {
                                GarlaZoComparators.sortByField(copy, params.getFlags(), params.getMode());
                            }

                            if (callback != null) {
                                // The response carries no PendingRequest and page index 0, with
                                // the refreshed copy returned as its hot stocks.
                                QuoteResponse response = new QuoteResponse(null);
                                response.setHotStocks(copy);
                                callback.onResponse(response);
                            }

                        }
                    });
        } else {
            if (callback != null) {
                // A null or empty list gets an immediate response with no request and page index
                // -1, and no query is sent.
                callback.onResponse(new QuoteResponse(null, -1));
            }
        }
    }

    // ----------------------------------------请求------------------------------------------------

    public void cancelRequest(int id) {
        // Removes messages whose what is this id, which stops both a not-yet-handled first post
        // and the next scheduled poll.
        handler.removeMessages(id);

        if (quoteService != null) {
            quoteService.cancel(id);
        }

        ActiveRequest request = pendingRequests.get(id);
        if (request == null) {
            // 之前未进行数据请求，暂不做操作
            return;
        }
        // Once the entry is gone, responseCallback ignores any late response for this id, which
        // ends its polling loop.
        pendingRequests.remove(id);// 从内存中移除
    }

    public QuoteRequestManager(Context context) {
        // Defaults to a 3000 ms fallback delay that is not fixed.
        this(context, 3000);
    }

    public QuoteRequestManager(Context context, int timeout) {
        this(context, timeout, false);
    }

    public QuoteRequestManager(Context context, int timeout, boolean isFixed) {
        appContext = AppContext.from(context);
        // Bound to the main looper, so handleMessage, and with it the dispatch of every poll, runs
        // on the main thread.
        handler = new Handler(Looper.getMainLooper(), this);
        // A zero or negative timeout falls back to 3000 ms.
        timeoutMillis = (timeout > 0) ? timeout : 3000;

        useFixedTimeout = isFixed;
    }

    private final Context appContext;
    private final Handler handler;
    /**
     * The delay after a first-page response when useFixedTimeout is set, and the fallback when the
     * cache value is zero or less.
     */
    private final int timeoutMillis;

    /**
     * The current request for each id, with its caller's callback; an entry's presence is what
     * keeps that id polling.
     */
    private final SparseArray<ActiveRequest> pendingRequests = new SparseArray<>();

    private MarketRequester quoteService;
    private boolean useFixedTimeout = false;

    /**
     * Worked example: with a non-fixed timeout of 3000 and a cache remaining value of 1500, the
     * next first-page poll waits 1500 ms; a cache value of 0 gives 3000 ms.
     */
    private long resolveTimeout() {
        if (useFixedTimeout) {
            return timeoutMillis;
        } else {
            // Unless the timeout is fixed, the delay comes from MarketApi.getCacheRemaining and is
            // used as milliseconds. A value of zero or less falls back to timeoutMillis.
            long lastUpdate = MarketApi.getCacheRemaining(appContext, 0);
            return lastUpdate <= 0 ? timeoutMillis : lastUpdate;
        }
    }

    private void sendDelayed(int reqId, PendingRequest request, long delay) {
        // Keeps at most one scheduled message per id, so a reschedule replaces the pending poll
        // instead of stacking another.
        handler.removeMessages(reqId);
        // The id becomes the message's what, which removeMessages(id) in cancelRequest matches on,
        // and the request becomes its obj.
        Message msg = handler.obtainMessage(reqId, request);
        handler.sendMessageDelayed(msg, delay);
    }

    private void startRequest(int reqId, int reqType, QueryParams params, QuoteCallback callback) {
        cancelRequest(reqId);// 取消当前id的接口请求
        // Tagged with reqId, which responseCallback reads back as an Integer to find the entry;
        // responseCallback rather than the caller's callback goes into the request so responses
        // can be checked and rescheduled before the caller sees them.
        PendingRequest request = RequestFactory.createWithTag(appContext, reqId, reqType, params, responseCallback);
        // Stored before the post, so the entry already exists when the message is handled.
        pendingRequests.put(reqId, new ActiveRequest(request, callback));
        sendDelayed(reqId, request, 0);// 立即请求数据
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message sent by sendDelayed carries a PendingRequest as obj, and each poll posts
        // the same request object again.
        PendingRequest request = (PendingRequest) msg.obj;

        FingerprintDispatcher.postRequest(appContext, request);
        // Returning true tells the Handler the message is fully handled.
        return true;
    }

    private final QuoteCallback responseCallback = new QuoteCallback() {
        @Override
        public void onResponse(QuoteResponse response) {
            // Precondition: the tag is the Integer id set in startRequest.
            int id = (Integer) response.request.tag;// requestId
            ActiveRequest pending = pendingRequests.get(id);
            if (pending == null) {
                // 从内存列表中获取不到对应数据
                return;
            }

            // Identity check: a response from a request that startRequest has since replaced under
            // the same id is dropped.
            if (response.request != pending.task) {
                // 这个请求取消了，或做了其它变动
                return;
            }

            pending.callback.onResponse(response);// 取出数据，执行callback回调通知

            // Read again because the caller's callback may have cancelled or restarted this id. A
            // cancelled id stops polling here; a restarted one keeps its own immediate post.
            pending = pendingRequests.get(id);
            if (pending == null || pending.task != response.request) {
                // 从内存列表中获取不到对应数据，return
                return;
            }
            // A first-page response waits resolveTimeout before the next poll; any other page
            // index waits a fixed 3000 ms.
            if (response.isFirstPage()) {// 判断是否分页，0为第一页
                sendDelayed(id, pending.task, resolveTimeout());
            } else {
                sendDelayed(id, pending.task, 1000 * 3);
            }
        }
    };

    /**
     * Pairs the request being polled with the callback the caller passed; as an inner class, each
     * instance holds a reference to its manager.
     */
    final class ActiveRequest {
        PendingRequest task;
        final QuoteCallback callback;

        ActiveRequest(PendingRequest task, QuoteCallback callback) {
            this.task = task;
            this.callback = callback;
        }
    }
}
