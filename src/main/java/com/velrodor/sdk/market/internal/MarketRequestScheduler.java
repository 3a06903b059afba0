/*
 * Keeps market requests alive by scheduling them on a main-looper Handler and sending each one
 * again after its response arrives. Each pending entry sits in a SparseArray under its request id,
 * and the Handler message's what is that same id, so sending, rescheduling and cancelling all work
 * per id. Requests are built with the private responseHandler as their callback, which drops stale
 * replies, merges partial data for mergeable types into per-key caches, calls the caller's
 * callback and then picks the next delay. A request id x is paired with a background id
 * Integer.MAX_VALUE - x, and cancel clears both.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.util.AppContext;
import app.market.data.DataCallback;
import app.market.data.MarketDataSet;
import app.market.data.QueryParams;
import app.market.data.StockData;
import model2.Counters;
import model2.Dimensions;
import model2.MarketSnapshot;
import model2.Portfolio;
import app.quote2.LogUtil;
import app.quote2.QuoteConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarketRequestScheduler implements Handler.Callback {
    /**
     * request is replaced whenever parameters change, and the response handler compares against
     * this object's identity to discard replies to an older build.
     */
    final class PendingRequest {
        MarketRequest request;
        final DataCallback callback;

        PendingRequest(MarketRequest request, DataCallback callback) {
            this.request = request;
            this.callback = callback;
        }
    }

    private final Context appContext;
    private final Handler handler;
    /**
     * Keyed by request id, including the paired background ids; entries are removed only in
     * cancelRequest.
     */
    private final SparseArray<PendingRequest> requests = new SparseArray<>();

    /**
     * Non-positive constructor values fall back to 3000 ms. This is the poll delay whenever no
     * cache remaining time is positive, and it is the only delay when fixedTimeout is set.
     */
    private final int defaultTimeoutMs;
    private boolean fixedTimeout;

    MarketRequestScheduler(Context context) {
        this(context, 3000, false);
    }

    public MarketRequestScheduler(Context context, int timeout, boolean fixedTimeout) {
        this.appContext = AppContext.getAppContext(context);
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.defaultTimeoutMs = timeout <= 0 ? 3000 : timeout;
        this.fixedTimeout = fixedTimeout;
    }

    //---------------------------公共接口----------------------------
    public void cancelAll() {
        // Ids are copied first because cancel removes entries from requests, which would shift the
        // indices during iteration.
        int[] ids = new int[requests.size()];
        for (int i = 0, n = requests.size(); i < n; ++i) {
            ids[i] = requests.keyAt(i);
        }
        for (int id : ids) {
            cancel(id);
        }
    }

    public void request(int requestId, int type, QueryParams params, DataCallback cb) {
        // Replacing an id first cancels its old entry. For a mergeable request, that also evicts
        // its cache and submits a follow-up with data type 2.
        cancelRequest(requestId);
        // The request's callback is responseHandler, not cb; cb is only called from there, after
        // the staleness checks and merging.
        MarketRequest request = MarketRequestFactory.createRequestWithKey(appContext, requestId, type, params, responseHandler);
        requests.put(requestId, new PendingRequest(request, cb));
        // Data type 4, which requestWithPolicy sets on the background copy, delays the first send
        // by 10000 ms, while every other data type is sent at once.
        if (params.getDataType() == 4) {
            sendDelayed(requestId, request, 10000);
        } else {
            sendDelayed(requestId, request, 0);
        }
    }

    public void requestWithPolicy(int requestId, int type, QueryParams params, DataCallback cb, int cachePolicy) {
        if (params == null) params = new QueryParams();

        // Policy 0, offline-only params or data type 3 run a single request and drop any
        // background twin left from an earlier call. Otherwise, policy 1 also starts a background
        // copy under Integer.MAX_VALUE - requestId, and any other policy adds no twin; in both
        // cases the main request is switched to data type 1. Example: requestId 5 gives background
        // id 2147483642, and MAX - (MAX - 5) is 5 again.
        if (cachePolicy == 0 || params.isOfflineOnly() || params.getDataType() == 3) {
            // 取消配对的后台请求
            cancelRequest(Integer.MAX_VALUE - requestId);
        } else {
            if (cachePolicy == 1) {
                QueryParams paramsCopy = params.clone();
                paramsCopy.setDataType((byte) 4);
                request(Integer.MAX_VALUE - requestId, type, paramsCopy, cb);
            }

            params.setDataType((byte) 1);
        }

        request(requestId, type, params, cb);
    }

    /**
     * Rebuilding gives the request a new identity, so a reply still in flight for the old build
     * fails the response handler's identity check and is ignored. The new build is sent
     * immediately, replacing any scheduled send, and unknown ids are ignored.
     */
    public void updateCodes(int requestId, List<Integer> markets, List<String> codes) {
        PendingRequest pending = requests.get(requestId);
        if (pending == null) return;
        pending.request.params.clearAll();
        pending.request.params.addFields(markets, codes);
        pending.request = MarketRequestFactory.createRequestWithKey(appContext, requestId,
                pending.request.type, pending.request.params, pending.request.callback);
        sendDelayed(requestId, pending.request, 0);
    }

    /**
     * Unlike updateCodes, nothing is rebuilt or sent when the start value is unchanged.
     */
    public void updateStart(int requestId, int start) {
        PendingRequest pending = requests.get(requestId);
        if (pending == null) return;
        if (pending.request.params.getStart() != start) {
            pending.request.params.setStart(start);
            pending.request = MarketRequestFactory.createRequestWithKey(appContext, requestId,
                    pending.request.type, pending.request.params, pending.request.callback);
            sendDelayed(requestId, pending.request, 0);
        }
    }

    /**
     * Uses the same no-op rule for the end value, which the merge step also reads as its list-size
     * limit.
     */
    public void updateEnd(int requestId, int end) {
        PendingRequest pending = requests.get(requestId);
        if (pending == null) return;
        if (pending.request.params.getEnd() != end) {
            pending.request.params.setEnd(end);
            pending.request = MarketRequestFactory.createRequestWithKey(appContext, requestId,
                    pending.request.type, pending.request.params, pending.request.callback);
            sendDelayed(requestId, pending.request, 0);
        }
    }

    public void updateVolumeMap(int requestId, Map<String, Map<Integer, Long>> volumeMap) {
        PendingRequest pending = requests.get(requestId);
        if (pending == null) return;
        pending.request.params.setVolumeMap(volumeMap);
        pending.request = MarketRequestFactory.createRequestWithKey(appContext, requestId, pending.request.type, pending.request.params, pending.request.callback);
        sendDelayed(requestId, pending.request, 0);
    }

    /**
     * Cancels both the id and its twin, so calling it with either id of a pair clears the whole
     * pair.
     */
    public void cancel(int requestId) {
        cancelRequest(requestId);
        cancelRequest(Integer.MAX_VALUE - requestId);
    }

    // 到时发送已排定的请求
    @Override
    public boolean handleMessage(Message msg) {
        // Every message is posted by sendDelayed with a MarketRequest as obj, so the cast holds.
        MarketService.submit(appContext, (MarketRequest) msg.obj);
        return true;
    }
    //---------------------------私有函数----------------------------
    private void sendDelayed(int requestId, MarketRequest request, long delayMillis) {
        // Removing earlier messages with this what-value keeps at most one scheduled send per id,
        // so a reschedule replaces the previous one rather than adding another.
        handler.removeMessages(requestId);
        Message msg = handler.obtainMessage(requestId, request);
        handler.sendMessageDelayed(msg, delayMillis);
    }

    //处理取消请求
    private void cancelRequest(int requestId) {
        // Scheduled sends are removed even when no entry exists, so no leftover message for the id
        // fires later.
        handler.removeMessages(requestId); //取消已排定的发送
        PendingRequest pending = requests.get(requestId);
        if (pending == null) return;

        requests.remove(requestId);

        // The follow-up is built with no callback and reuses the old request's requestId field.
        // Data type 2 is written onto the same params object the cancelled request held.
        if (pending.request.isMergeable()) {
            evictCache(pending);
            pending.request.params.setDataType((byte) 2);
            MarketRequest request = MarketRequestFactory.createRequestWithId(appContext, pending.request.requestId, pending.request.type, pending.request.params, null);
            MarketService.submit(appContext, request);
        }
    }

    /**
     * Only the type 8 and type 7 caches are evicted, so the type 50 and 73 caches keep their
     * entries after a cancel.
     */
    private void evictCache(PendingRequest pending) {
        int type = pending.request.type;
        String key = cacheKey(pending.request);
        if (type == 8) {
            tickCache.remove(key);
        } else if (type == 7) {
            detailCache.remove(key);
        }
    }

    /**
     * Returns the smallest remaining cache time over every field id, or over each sub-type when
     * DeviceUtil.getSubTypes returns an array for that id. Any non-positive remaining time counts
     * as the default. Example: with a default of 3000 and remaining times 1200 and 0, the result
     * is min(1200, 3000) = 1200.
     */
    private long calcTimeout(QueryParams params) {
        if (fixedTimeout) return defaultTimeoutMs;

        if (params == null || params.getFieldCount() == 0) {
            long remain = MarketService.getCacheRemaining(appContext, 0);
            return remain > 0 ? remain : defaultTimeoutMs;
        }

        long timeout = Long.MAX_VALUE;
        for (int i = 0, n = params.getFieldCount(); i < n; ++i) {
            short[] multiSubTypes = DeviceUtil.getSubTypes(params.getFieldId(i));
            if (multiSubTypes != null) {
                for (short type : DeviceUtil.getSubTypes(params.getFieldId(i))) {
                    long remain = MarketService.getCacheRemaining(appContext, type);
                    remain = remain > 0 ? remain : defaultTimeoutMs;
                    timeout = Math.min(timeout, remain);
                }
            } else {
                long remain = MarketService.getCacheRemaining(appContext, params.getFieldId(i));
                remain = remain > 0 ? remain : defaultTimeoutMs;
                timeout = Math.min(timeout, remain);
            }
        }

        // The value is still MAX_VALUE only if every field's sub-type array was empty, and then
        // the default applies.
        return timeout == Long.MAX_VALUE ? defaultTimeoutMs : timeout;
    }

    /**
     * Caches are keyed by the first field alone, so id 2 with key ABC gives 2_ABC, and requests
     * sharing a first field share one cache entry.
     */
    private String cacheKey(MarketRequest request) {
        return request.params.getFieldId(0) + "_" + request.params.getKeyAt(0);
    }

    // 处理数据请求结果
    private final DataCallback responseHandler = new DataCallback() {
        @Override
        public void onData(MarketDataSet data) {
            int id = (Integer) data.marketRequest.key;

            PendingRequest pending = requests.get(id);
            if (pending == null || pending.request == null) return;
            // A mismatch means the reply belongs to an earlier build of this id, made before an
            // update or re-request, so it is dropped.
            if (data.marketRequest != pending.request) return;

            if (pending.request.isMergeable()) {
                mergeCachedData(pending, data);
            }

            pending.callback.onData(data);

            // Looked up again because the caller's callback may have cancelled or replaced this
            // id.
            pending = requests.get(id);
            if (pending == null) return;
            if (pending.request != null) pending.request.first = false;

            // A mergeable reply not taken from cache does not reschedule the main id; instead it
            // schedules the background twin, if one exists, at the normal timeout plus 7000 ms. A
            // failed reply is still retried after 3000 ms.
            boolean reqSlow = pending.request != null && pending.request.isMergeable() && !data.isFromCache();
            if (!data.isSuccess()) { // 失败时 3 秒后重发
                sendDelayed(id, pending.request, 3000);
            } else if (!reqSlow) {
                sendDelayed(id, pending.request, calcTimeout(pending.request != null ? pending.request.params : null));
            }

            if (reqSlow) {
                PendingRequest pendingSlow = requests.get(Integer.MAX_VALUE - id);
                if (pendingSlow == null) return;
                sendDelayed(Integer.MAX_VALUE - id, pendingSlow.request, calcTimeout(pending.request.params) + 7000);
            }
        }
    };

    ///////////////////缓存合并策略////////////////////
    private final Map<String, List<Counters>> tickCache = new HashMap<>();
    /**
     * detailCache serves type 7, while the caches around it serve type 8, type 50 and type 73.
     * Entries restart on a request's first reply and otherwise accumulate.
     */
    private final Map<String, List<Dimensions>> detailCache = new HashMap<>();
    private final Map<String, Portfolio> klineCache = new HashMap<>();
    private final Map<String, MarketSnapshot> moneyFlowCache = new HashMap<>();

    //缓存合并, 数量限制
    private void mergeCachedData(PendingRequest pending, MarketDataSet data) {
        if (!data.isSuccess()) return;

        // The end parameter doubles as the maximum number of cached items.
        int limit = pending.request.params.getEnd();
        String key = cacheKey(pending.request);

        if (pending.request.type == 6) {
            // 检测补全有效性
            QueryParams params = pending.request.params;
            List<StockData> rsps = data.getStocks();
            // Only on the first reply, when fewer stocks came back than were requested and the
            // data type is not 2, is the list rebuilt in request order. Example: three fields and
            // two returned stocks yield three entries, with the missing one created and filled
            // from the local store.
            if (pending.request.first && params != null &&
                    params.getFieldCount() > (rsps == null ? 0 : rsps.size()) &&
                    params.getDataType() != 2) {
                LogUtil.logInfo(appContext, "handlePushRspData", "stockHq fill:" + params.getFieldCount() + ", rsp:" + (rsps == null ? 0 : rsps.size()));
                SparseArray<StockData> sparseArray = new SparseArray<>();
                if (rsps != null) {
                    for (StockData stockBase : rsps) {
                        // If two returned stocks share a quote key, the later one wins.
                        sparseArray.put(UPMarketDataCache.quoteKey(stockBase.market, stockBase.code), stockBase);
                    }
                }
                List<StockData> stocks = new ArrayList<>(params.getFieldCount());

                // 组装返回结果
                for (int i = 0; i < params.getFieldCount(); ++i) {
                    // 返回中已有该股票
                    StockData stockData = sparseArray.get(UPMarketDataCache.quoteKey(params.getFieldId(i), params.getKeyAt(i)));
                    if (stockData != null) {
                        stocks.add(stockData);
                    } else {
                        // 返回中缺失, 补一条基础数据
                        StockData stock = new StockData(params.getFieldId(i), params.getKeyAt(i));
                        QuoteConverter.fillFromStore(appContext, stock);
                        stocks.add(stock);
                    }
                }
                data.setStocks(stocks);
            }
        } else if (pending.request.type == 7) {
            List<Dimensions> dis = detailCache.get(key);
            // A first reply starts the list over, and later replies append to it.
            if (dis != null && dis.size() > 0 && pending.request.first) dis.clear();
            if (data.getDimensions() != null) {
                if (dis == null) dis = new ArrayList<Dimensions>();
                dis.addAll(data.getDimensions());
                // Without a positive end, at most 500 items are kept, always the newest tail.
                // Example: 610 items trimmed to 500 keep indices 110 through 609.
                if (limit <= 0) limit = 500;
                if (dis.size() > limit) {
                    dis = new ArrayList<>(dis.subList(dis.size() - limit, dis.size()));
                }
                detailCache.put(key, dis);
            }
            // The callback receives the cached list object itself, or null if nothing was ever
            // stored for the key.
            data.setDimensions(detailCache.get(key));
        } else if (pending.request.type == 8) {
            List<Counters> dis = tickCache.get(key);
            if (dis != null && dis.size() > 0 && pending.request.first) dis.clear();
            if (data.getCounters() != null) {
                if (dis == null) dis = new ArrayList<>();
                dis.addAll(data.getCounters());
                if (limit <= 0) limit = 500;
                if (dis.size() > limit) {
                    dis = new ArrayList<>(dis.subList(dis.size() - limit, dis.size()));
                }
                tickCache.put(key, dis);
            }
            data.setCounters(tickCache.get(key));
        } else if (pending.request.type == 50) {
            Portfolio kline = klineCache.get(key);
            // A first reply replaces the cached portfolio outright, even when the reply's
            // portfolio is null.
            if (pending.request.first) {
                kline = data.getPortfolio();
            } else if (data.getPortfolio() != null && data.getPortfolio().holdings != null) {
                if (kline == null) kline = new Portfolio();
                if (kline.holdings == null) kline.holdings = new ArrayList<>();
                for (Portfolio.Holding holding : data.getPortfolio().holdings) {
                    boolean found = false;
                    // The inner loop does not stop at the first match, so every cached holding
                    // with that id gets the amount added. Unmatched holdings are appended, and
                    // total is taken from the latest reply.
                    for (Portfolio.Holding holding1 : kline.holdings) {
                        if (holding.id == holding1.id) {
                            holding1.amount += holding.amount;
                            found = true;
                        }
                    }
                    if (!found) {
                        kline.holdings.add(holding);
                    }
                }
                kline.total = data.getPortfolio().total;
            }
            // Here a non-positive end means no cap; there is no 500 default as there is for types
            // 7 and 8.
            if (limit > 0 && kline != null && kline.holdings != null && kline.holdings.size() > limit) {
                kline.holdings = new ArrayList<>(kline.holdings.subList(kline.holdings.size() - limit, kline.holdings.size()));
            }
            if (kline == null) {
                klineCache.remove(key);
            } else {
                klineCache.put(key, kline);
            }
            data.setPortfolio(kline);
        } else if (pending.request.type == 73) {
            MarketSnapshot kline = moneyFlowCache.get(key);
            // Ticks restart on a first reply and otherwise accumulate with no size cap.
            if (kline != null && kline.ticks != null && kline.ticks.size() > 0 && pending.request.first) {
                kline.ticks.clear();
            }
            if (data.getSnapshot() != null && data.getSnapshot().ticks != null) {
                if (kline == null) {
                    kline = new MarketSnapshot();
                    kline.ticks = new ArrayList<>();
                }
                kline.ticks.addAll(data.getSnapshot().ticks);
                moneyFlowCache.put(key, kline);
            }
            data.setSnapshot(moneyFlowCache.get(key));
        }
    }
}
