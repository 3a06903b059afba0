package com.velrodor.sdk.market;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.velrodor.taf.protocol.HQExtend.E_QTEXT_COLUMN;
import com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtReq;
import com.velrodor.taf.protocol.HQExtend.HStockInfo;
import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HKLineDataReq;
import com.velrodor.taf.protocol.HQSys.HOrderItem;
import com.velrodor.taf.protocol.HQSys.HOrderQueue;
import com.velrodor.taf.protocol.HQSys.HOrderQueueReq;
import com.velrodor.taf.protocol.HQSys.HRTMinData;
import com.velrodor.taf.protocol.HQSys.HRTMinDataReq;
import com.velrodor.taf.protocol.HQSys.HTickData;
import com.velrodor.taf.protocol.HQSys.HTickDataReq;
import com.velrodor.taf.protocol.HQSys.HTransDataReq;
import com.velrodor.taf.protocol.HQSys.HTransaction;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.data.OrderQueueItem;
import com.velrodor.sdk.market.data.TickItem;
import com.velrodor.sdk.market.data.TransItem;

import java.util.ArrayList;
import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

/**
 * Runs a screen's market queries under int tags: each start or subscribe call sends its request
 * to the quote servant (stockext) and hands the converted stocks to the callback on the main
 * thread; a realtime request is sent again every interval until its tag is stopped. Quote calls
 * ask for the named stocks, list and rank calls for a sorted page; K-line calls the day bars, minute
 * calls the day's minute trend (from the start number on), tick calls the day's ticks, trade calls
 * the latest trades and order-queue calls the queue at the best prices of the first stock from the
 * HQ servant (hq_basichq). Queries no servant function answers yet (block lists, trend statistics,
 * money flow, DDE, index lines) get a failed result.
 */
public class QuoteMonitor {

    /** What a failed or unanswered query carries as its code. */
    public static final int CODE_FAILED = -1;

    private static final int KIND_QUOTE = 0;
    private static final int KIND_LIST = 1;
    private static final int KIND_UNSERVED = 2;
    private static final int KIND_KLINE = 3;
    private static final int KIND_MINUTE = 4;
    private static final int KIND_ORDER_QUEUE = 5;
    private static final int KIND_TICK = 6;
    private static final int KIND_TRANS = 7;

    /** The screens' rise/fall sort column (setSortColumn(1)); the rank servant sorts by change as its CHG column. */
    private static final int SORT_CHANGE = 1;

    private final HQExtendRequestFactory factory;
    private final HQSysRequestFactory hqFactory;
    private final int interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Task> tasks = new SparseArray<>();

    public QuoteMonitor(Context context) {
        this(context, 5000);
    }

    /** interval: milliseconds between the repeats of a realtime request. */
    public QuoteMonitor(Context context, int interval) {
        this.factory = new HQExtendRequestFactory(context, "stockextapp");
        this.hqFactory = new HQSysRequestFactory(context, "hq_basichq");
        this.interval = interval;
    }

    public void subscribe(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void start(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startMonitor(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startQuote(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startQuoteMonitor(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startStockHq(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void monitorHq(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startMonitorStockData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startMonitorRank(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    /** Block (industry, concept) lists: no servant function serves blocks yet. */
    public void subscribeBlock(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startRank(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    public void startRankMonitor(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    public void startStockRank(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    public void startMonitorStockList(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    /** The capital inflow list: no servant function serves money flow yet. */
    public void startMonitorInflowList(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startMinute(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_MINUTE, request, callback);
    }

    public void startMinuteData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_MINUTE, request, callback);
    }

    public void requestMinuteData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_MINUTE, request, callback);
    }

    public void startTrend(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startMonitorKLine(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_KLINE, request, callback);
    }

    public void startMonitorIndex(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startIndexData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startDDEData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startMonitorDDE(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startMoneyFlow(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_UNSERVED, request, callback);
    }

    public void startMonitorTrans(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_TRANS, request, callback);
    }

    public void startMonitorTick(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_TICK, request, callback);
    }

    public void startOrderQueue(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_ORDER_QUEUE, request, callback);
    }

    /** The next repeat of what runs under tag starts from this point. */
    public void updateStartNo(int tag, int startNo) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.request.setStartNo(startNo);
        }
    }

    /** The next repeat of what runs under tag asks for this many items. */
    public void updateWantNum(int tag, int wantNum) {
        Task task = tasks.get(tag);
        if (task != null) {
            task.request.setWantNum(wantNum);
        }
    }

    /** The same as updateStartNo. */
    public void setStartNo(int tag, int startNo) {
        updateStartNo(tag, startNo);
    }

    /** The same as updateWantNum. */
    public void setWantNum(int tag, int wantNum) {
        updateWantNum(tag, wantNum);
    }

    public void stop(int tag) {
        Task task = tasks.get(tag);
        if (task != null) {
            tasks.remove(tag);
            handler.removeCallbacks(task);
        }
    }

    public void stopMonitor(int tag) {
        stop(tag);
    }

    public void unsubscribe(int tag) {
        stop(tag);
    }

    /** Replaces what runs under tag with this request and sends it at once. */
    private void run(int tag, int kind, QueryRequest request, ResultCallback callback) {
        stop(tag);
        Task task = new Task(tag, kind, request, callback);
        tasks.put(tag, task);
        task.run();
    }

    private final class Task implements Runnable {
        final int tag;
        final int kind;
        final QueryRequest request;
        final ResultCallback callback;

        Task(int tag, int kind, QueryRequest request, ResultCallback callback) {
            this.tag = tag;
            this.kind = kind;
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (kind == KIND_UNSERVED || (kind >= KIND_KLINE && request.size() == 0)) {
                deliver(QueryResult.failure(CODE_FAILED));
            } else if (kind == KIND_KLINE) {
                sendKLine(request.getStocks().get(0));
            } else if (kind == KIND_MINUTE) {
                sendMinute(request.getStocks().get(0));
            } else if (kind == KIND_ORDER_QUEUE) {
                sendOrderQueue(request.getStocks().get(0));
            } else if (kind == KIND_TICK) {
                sendTick(request.getStocks().get(0));
            } else if (kind == KIND_TRANS) {
                sendTrans(request.getStocks().get(0));
            } else if (kind == KIND_QUOTE && request.size() > 0) {
                sendQuote(ids(request.getStocks()));
            } else {
                sendRank();
            }
        }

        private void sendRank() {
            HStockExtRankReq req = new HStockExtRankReq();
            req.eColumn = request.getSortColumn() == SORT_CHANGE ? E_QTEXT_COLUMN._E_QTEXT_COLUMN_CHG : request.getSortColumn();
            req.eSort = request.getSortOrder();
            req.iStart = 0;
            req.iSize = request.getCount();
            factory.newStockExtRankRequest(req).enqueue(new ResponseCallback<HQExtendRequestFactory.StockExtRankResult>() {
                @Override
                public void onResponse(Request<HQExtendRequestFactory.StockExtRankResult> r,
                                       Response<HQExtendRequestFactory.StockExtRankResult> response) {
                    if (!response.isSuccessful() || response.data.code != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else if (response.data.rsp.vData == null || response.data.rsp.vData.length == 0) {
                        deliver(new QueryResult(0, false, null, null));
                    } else {
                        sendQuote(response.data.rsp.vData);
                    }
                }
            });
        }

        private void sendKLine(StockItem stock) {
            HKLineDataReq req = new HKLineDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            req.shtWantNum = (short) request.getCount();
            hqFactory.newKLineDataRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.KLineDataResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.KLineDataResult> r,
                                       Response<HQSysRequestFactory.KLineDataResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, toKLines(response.data.response.vAnalyData), null));
                    }
                }
            });
        }

        private void sendMinute(StockItem stock) {
            HRTMinDataReq req = new HRTMinDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            req.iStartPos = request.getStartNo();
            hqFactory.newRtMinDataRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.RtMinDataResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.RtMinDataResult> r,
                                       Response<HQSysRequestFactory.RtMinDataResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, toMinutes(response.data.response.iDate, response.data.response.vRTMinData), null));
                    }
                }
            });
        }

        private void sendTick(StockItem stock) {
            HTickDataReq req = new HTickDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            req.shtStartxh = (short) request.getStartNo();
            req.shtWantNum = (short) request.getCount();
            hqFactory.newTickDataRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.TickDataResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.TickDataResult> r,
                                       Response<HQSysRequestFactory.TickDataResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, toTicks(response.data.response.vTickData), null));
                    }
                }
            });
        }

        private void sendTrans(StockItem stock) {
            HTransDataReq req = new HTransDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            req.iStatPos = -1;
            req.iWantNum = request.getCount();
            hqFactory.newTransDataRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.TransDataResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.TransDataResult> r,
                                       Response<HQSysRequestFactory.TransDataResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, toTrans(response.data.response.vTrans), null));
                    }
                }
            });
        }

        private void sendOrderQueue(StockItem stock) {
            HOrderQueueReq req = new HOrderQueueReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            hqFactory.newOrderQueueRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.OrderQueueResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.OrderQueueResult> r,
                                       Response<HQSysRequestFactory.OrderQueueResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, toOrderQueue(response.data.response.vOrderData), null));
                    }
                }
            });
        }

        private void sendQuote(HStockInfo[] ids) {
            HStockExtReq req = new HStockExtReq();
            req.vStock = ids;
            factory.newStockExtRequest(req).enqueue(new ResponseCallback<HQExtendRequestFactory.StockExtResult>() {
                @Override
                public void onResponse(Request<HQExtendRequestFactory.StockExtResult> r,
                                       Response<HQExtendRequestFactory.StockExtResult> response) {
                    if (!response.isSuccessful() || response.data.code != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, toItems(response.data.rsp.vData), null));
                    }
                }
            });
        }

        /** Hands the result on unless the tag was stopped or taken over meanwhile, and repeats a realtime request. */
        private void deliver(QueryResult result) {
            if (tasks.get(tag) != this) {
                return;
            }
            callback.onResult(result);
            if (request.isRealtime() && tasks.get(tag) == this) {
                handler.postDelayed(this, interval);
            }
        }
    }

    private static HStockInfo[] ids(List<StockItem> stocks) {
        HStockInfo[] ids = new HStockInfo[stocks.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new HStockInfo();
            ids[i].market = stocks.get(i).setCode;
            ids[i].code = stocks.get(i).code;
        }
        return ids;
    }

    /** One day of minutes; the servant's minute of the day (570 = 9:30) becomes the HHmm time the screens read. */
    static ArrayList<MinuteData> toMinutes(int date, HRTMinData[] minutes) {
        MinuteData day = new MinuteData();
        day.date = date;
        day.points = new MinuteData.Point[minutes != null ? minutes.length : 0];
        for (int i = 0; i < day.points.length; i++) {
            MinuteData.Point p = new MinuteData.Point();
            p.time = minutes[i].shtMinute / 60 * 100 + minutes[i].shtMinute % 60;
            p.price = minutes[i].fNow;
            p.avgPrice = minutes[i].fAverage;
            p.volume = minutes[i].uiNowVol;
            day.points[i] = p;
        }
        ArrayList<MinuteData> list = new ArrayList<>();
        list.add(day);
        return list;
    }

    /** The servant's in/out flag (0 at the ask, 1 at the bid) becomes the direction (1 buy, 2 sell). */
    static ArrayList<TickItem> toTicks(HTickData[] ticks) {
        ArrayList<TickItem> list = new ArrayList<>();
        for (HTickData t : ticks != null ? ticks : new HTickData[0]) {
            TickItem item = new TickItem();
            item.time = t.iTime;
            item.price = t.fNowPrice;
            item.volume = t.uiNowVol;
            item.direction = t.shtInOutFlag == 0 ? 1 : t.shtInOutFlag == 1 ? 2 : 0;
            list.add(item);
        }
        return list;
    }

    /** A buyer-initiated trade is a buy (1), the others sells (2). */
    static ArrayList<TransItem> toTrans(HTransaction[] trades) {
        ArrayList<TransItem> list = new ArrayList<>();
        for (HTransaction t : trades != null ? trades : new HTransaction[0]) {
            TransItem item = new TransItem();
            item.time = (int) t.lTime;
            item.price = t.dPrice;
            item.volume = t.lVolume;
            item.direction = t.bType ? 1 : 2;
            list.add(item);
        }
        return list;
    }

    static ArrayList<OrderQueueItem> toOrderQueue(HOrderQueue[] queues) {
        ArrayList<OrderQueueItem> list = new ArrayList<>();
        if (queues == null) {
            return list;
        }
        for (HOrderQueue q : queues) {
            OrderQueueItem item = new OrderQueueItem();
            item.type = q.bBuySell ? 1 : 2;
            item.price = q.dPrice;
            item.volume = q.lVolume;
            item.num = (int) q.lOrderNum;
            item.orders = new long[q.vOrder != null ? q.vOrder.length : 0];
            for (int i = 0; i < item.orders.length; i++) {
                item.orders[i] = q.vOrder[i].lVolume;
            }
            list.add(item);
        }
        return list;
    }

    static ArrayList<KLineData> toKLines(HAnalyData[] bars) {
        ArrayList<KLineData> list = new ArrayList<>();
        if (bars == null) {
            return list;
        }
        for (HAnalyData bar : bars) {
            KLineData k = new KLineData();
            k.date = bar.sttDateTime != null ? bar.sttDateTime.iDate : 0;
            k.open = bar.fOpen;
            k.high = bar.fHigh;
            k.low = bar.fLow;
            k.close = bar.fClose;
            k.volume = bar.lVolume;
            k.amount = bar.fAmount;
            list.add(k);
        }
        return list;
    }

    /** The servant's quotes as the screens read them (its change and turnover percents as fractions); the previous close is worked back from price and change, the open from the open's change. */
    static ArrayList<StockItem> toItems(HQtExtend[] quotes) {
        ArrayList<StockItem> items = new ArrayList<>();
        if (quotes == null) {
            return items;
        }
        for (HQtExtend q : quotes) {
            StockItem item = new StockItem(q.market, q.code);
            item.name = q.name;
            item.type = q.type;
            item.price = q.price;
            item.nowPrice = q.price;
            item.changeRatio = q.chg / 100;
            item.changeRate = item.changeRatio;
            item.preClose = q.chg != -100 ? q.price / (1 + q.chg / 100) : 0;
            item.preClosePrice = item.preClose;
            item.referencePrice = item.preClose;
            item.change = q.price - item.preClose;
            item.changeAmount = item.change;
            item.changeValue = item.change;
            item.openPrice = item.preClose * (1 + q.openChg / 100);
            item.turnoverRate = q.turnover / 100;
            item.volume = q.lVolume;
            item.amount = q.fAmount;
            items.add(item);
        }
        return items;
    }
}
