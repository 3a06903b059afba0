/*
 * Each public start, subscribe or monitor method only picks a kind and passes its request to run,
 * which replaces whatever Task was stored under the tag and sends the new one at once. The Task
 * chooses a sender from its kind and from how many stocks the request names. The sender builds a
 * protocol request from the QueryRequest's current values and turns the answer into screen data
 * with the static to* helpers. Every outcome goes through deliver, which drops answers from tasks
 * no longer stored under their tag. For realtime requests, deliver also posts the same Task again
 * on the main-looper handler after the interval. stop removes both the entry and any posted
 * repeat, and the update methods change the stored request, so the next repeat sends different
 * paging.
 */
package com.velrodor.sdk.market;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.velrodor.taf.protocol.HQExtend.E_QTEXT_COLUMN;
import com.velrodor.taf.protocol.HQExtend.HIndexDataReq;
import com.velrodor.taf.protocol.HQExtend.HIndexDataUnit;
import com.velrodor.taf.protocol.HQExtend.HQExtendRequestFactory;
import com.velrodor.taf.protocol.HQExtend.HQtExtend;
import com.velrodor.taf.protocol.HQExtend.HStockExtRankReq;
import com.velrodor.taf.protocol.HQExtend.HStockExtReq;
import com.velrodor.taf.protocol.HQExtend.HStockID;
import com.velrodor.taf.protocol.HQExtend.HStockInfo;
import com.velrodor.taf.protocol.HQSys.E_STOCK_CATEGORY;
import com.velrodor.taf.protocol.HQSys.HAnalyData;
import com.velrodor.taf.protocol.HQSys.HDDZData;
import com.velrodor.taf.protocol.HQSys.HKLineDataReq;
import com.velrodor.taf.protocol.HQSys.HMFlowRank;
import com.velrodor.taf.protocol.HQSys.HMFlowRankReq;
import com.velrodor.taf.protocol.HQSys.HMFlowTrend;
import com.velrodor.taf.protocol.HQSys.HOrderItem;
import com.velrodor.taf.protocol.HQSys.HOrderQueue;
import com.velrodor.taf.protocol.HQSys.HOrderQueueReq;
import com.velrodor.taf.protocol.HQSys.HRTMinData;
import com.velrodor.taf.protocol.HQSys.HRTMinDataReq;
import com.velrodor.taf.protocol.HQSys.HStockDDZReq;
import com.velrodor.taf.protocol.HQSys.HStockHq;
import com.velrodor.taf.protocol.HQSys.HStockUnique;
import com.velrodor.taf.protocol.HQSys.HTolMoneyFlow;
import com.velrodor.taf.protocol.HQSys.HTickData;
import com.velrodor.taf.protocol.HQSys.HTickDataReq;
import com.velrodor.taf.protocol.HQSys.HTransDataReq;
import com.velrodor.taf.protocol.HQSys.HTransaction;
import com.velrodor.taf.protocol.HQSys.HType2StockReq;
import com.velrodor.taf.protocol.HQSys.HZDFenBuInfo;
import com.velrodor.taf.protocol.HQSys.HZDFenbuReq;
import com.velrodor.taf.protocol.HQSys.HQSysRequestFactory;
import com.velrodor.taf.protocol.HQSys.HeaderInfo;
import com.velrodor.sdk.market.data.IndexData;
import com.velrodor.sdk.market.data.KLineData;
import com.velrodor.sdk.market.data.MinuteData;
import com.velrodor.sdk.market.data.MoneyFlowData;
import com.velrodor.sdk.market.data.MoneyFlowItem;
import com.velrodor.sdk.market.data.MoneyTrendData;
import com.velrodor.sdk.market.data.OrderQueueItem;
import com.velrodor.sdk.market.data.TickItem;
import com.velrodor.sdk.market.data.TrendData;
import com.velrodor.sdk.market.data.TransItem;
import com.velrodor.sdk.quote.data.InflowItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.market.data.QueryParams;
import app.stock.model.TrendData.EventMarker;
import app.util.DateFormats;
import bits.BitmaskEncoder;
import model2.Blank;
import quote.request.QuoteCallback;
import quote.request.QuoteRequests;
import quote.request.QuoteResponse;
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
 * HQ servant (hq_basichq). From the HQ servant too: block calls the industry or concept blocks
 * (type2Stock), trend calls the market's rise/fall distribution (getZDFenBu; other types its counts through
 * the day from the short-term servant's market trend 1), inflow and money-flow
 * list calls the money-flow ranks (mfRank), DDE and a stock's money-flow calls its flows by day or
 * through the day (stockDDZ); index calls ask the quote servant for an indicator's values (getIndexData).
 */
public class QuoteMonitor {

    /** What a failed or unanswered query carries as its code. */
    public static final int CODE_FAILED = -1;

    /**
     * The order of these numbers matters: Task.run treats KIND_KLINE through KIND_INDEX (3 to 9)
     * as one range that needs at least one stock. Renumbering a kind, or adding one inside that
     * span, changes which requests fail at once. KIND_TREND, KIND_INFLOW, KIND_MONEY and KIND_HQ
     * lie outside the range and may run with no stocks.
     */
    private static final int KIND_QUOTE = 0;
    private static final int KIND_LIST = 1;
    private static final int KIND_BLOCK = 2;
    private static final int KIND_KLINE = 3;
    private static final int KIND_MINUTE = 4;
    private static final int KIND_ORDER_QUEUE = 5;
    private static final int KIND_TICK = 6;
    private static final int KIND_TRANS = 7;
    private static final int KIND_DDE = 8;
    private static final int KIND_INDEX = 9;
    private static final int KIND_INFLOW = 10;
    private static final int KIND_TREND = 11;
    private static final int KIND_MONEY = 12;
    /**
     * Quotes first, then a money-flow rank request for the same stocks; sendQuote hands its items
     * to sendFlows instead of delivering them.
     */
    private static final int KIND_HQ = 13;
    /** The days a stock's money flow of a period sums (no type, types 1 to 4: the day tabs). */
    private static final int[] PERIOD_DAYS = {1, 1, 3, 5, 10};

    /** The screens' rise/fall sort column (setSortColumn(1)); the rank servant sorts by change as its CHG column. */
    private static final int SORT_CHANGE = 1;

    /**
     * factory sends the quote servant's requests (rank pages, quotes, index values). hqFactory
     * sends the rest, except the trend counts of sendTrend, which go through QuoteRequests with
     * context.
     */
    private final HQExtendRequestFactory factory;
    private final HQSysRequestFactory hqFactory;
    private final Context context;
    /**
     * Counted from each delivered answer, not at a fixed rate: the next send is posted only once
     * the previous one has been answered.
     */
    private final int interval;
    /**
     * Bound to the main looper, so every repeat runs on the main thread; the first send runs on
     * whichever thread called the entry method.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one Task per tag. The entry is also the liveness test in deliver: a Task that was
     * removed or replaced here has its late answers dropped.
     */
    private final SparseArray<Task> tasks = new SparseArray<>();

    public QuoteMonitor(Context context) {
        // Realtime requests repeat 5000 ms, five seconds, after each answer.
        this(context, 5000);
    }

    /** interval: milliseconds between the repeats of a realtime request. */
    public QuoteMonitor(Context context, int interval) {
        // Both factories are built once per monitor and shared by every task it runs.
        this.factory = new HQExtendRequestFactory(context, "stockextapp");
        this.hqFactory = new HQSysRequestFactory(context, "hq_basichq");
        this.context = context;
        this.interval = interval;
    }

    /**
     * Like the quote aliases below, this only picks KIND_QUOTE. With stocks named it asks for
     * their quotes; with none it falls back to a rank page, see Task.run.
     */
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

    /** The watchlist's quotes: the named stocks' quotes with their main net inflow of the day, 5 and 10 days. */
    public void monitorHq(int tag, QueryRequest request, ResultCallback callback) {
        // It also works with no stocks named: sendRank passes its page to sendQuote under the same
        // kind, so the ranked page gets its flows too.
        run(tag, KIND_HQ, request, callback);
    }

    public void startMonitorStockData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_QUOTE, request, callback);
    }

    public void startMonitorRank(int tag, QueryRequest request, ResultCallback callback) {
        // Always a rank page from sendRank, whether or not stocks are named, because no branch of
        // Task.run tests KIND_LIST before the final else.
        run(tag, KIND_LIST, request, callback);
    }

    /** Block lists: the industry (type 1) or concept (type 2) blocks, sorted and as many as asked. */
    public void subscribeBlock(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_BLOCK, request, callback);
    }

    public void startRank(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    public void startRankMonitor(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    /** A rank of the request's stock kind, or of a block type's blocks (setType 1 to 4, as subscribeBlock). */
    public void startStockRank(int tag, QueryRequest request, ResultCallback callback) {
        // A positive type goes to sendBlock, where any type other than 1, 3 and 4 asks for the
        // concept blocks. Zero or a negative type keeps it a stock rank. Example: type 2 gives
        // concept blocks; type 0 gives the rank servant's page for type 0.
        run(tag, request.getType() > 0 ? KIND_BLOCK : KIND_LIST, request, callback);
    }

    public void startMonitorStockList(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_LIST, request, callback);
    }

    /** The capital inflow list: the A shares' net inflow of the day by order size. */
    public void startMonitorInflowList(int tag, QueryRequest request, ResultCallback callback) {
        // sendMoneyRank shifts sort columns from 102 upward by six and fixes the list type at -2
        // unless stocks are named.
        run(tag, KIND_INFLOW, request, callback);
    }

    public void startMinute(int tag, QueryRequest request, ResultCallback callback) {
        // Minutes are asked from the request's start number on; updateStartNo can move that point
        // between repeats.
        run(tag, KIND_MINUTE, request, callback);
    }

    public void startMinuteData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_MINUTE, request, callback);
    }

    public void requestMinuteData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_MINUTE, request, callback);
    }

    public void startTrend(int tag, QueryRequest request, ResultCallback callback) {
        // Outside the no-stock range, so a trend request needs no stocks; only its trend type is
        // read.
        run(tag, KIND_TREND, request, callback);
    }

    public void startMonitorKLine(int tag, QueryRequest request, ResultCallback callback) {
        // Fails at once with CODE_FAILED when no stock is named; otherwise only the first named
        // stock is asked.
        run(tag, KIND_KLINE, request, callback);
    }

    public void startMonitorIndex(int tag, QueryRequest request, ResultCallback callback) {
        // Fails at once with no stock; the first stock and the request's type choose the indicator
        // values.
        run(tag, KIND_INDEX, request, callback);
    }

    public void startIndexData(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_INDEX, request, callback);
    }

    public void startDDEData(int tag, QueryRequest request, ResultCallback callback) {
        // Always the first stock's flows by the request's type, with days or count as the number
        // of items, through sendMoneyTrend. It never takes the period sum, because period requires
        // KIND_MONEY.
        run(tag, KIND_DDE, request, callback);
    }

    public void startMonitorDDE(int tag, QueryRequest request, ResultCallback callback) {
        run(tag, KIND_DDE, request, callback);
    }

    /**
     * A stock's money flow (one stock: type 100 its trend through the day, with days its flows by
     * day, else its flows of the last 1 (no type, type 1), 3, 5 or 10 (types 2 to 4) days as one
     * Blank), else the money-flow list of the named stocks or of the type's stocks.
     */
    public void startMoneyFlow(int tag, QueryRequest request, ResultCallback callback) {
        // isTrend in Task.run chooses between the list and the one-stock path; sendMoneyTrend then
        // chooses between trend, by-day and period.
        run(tag, KIND_MONEY, request, callback);
    }

    public void startMonitorTrans(int tag, QueryRequest request, ResultCallback callback) {
        // Only the first stock is used; the latest trades are asked for by count alone.
        run(tag, KIND_TRANS, request, callback);
    }

    public void startMonitorTick(int tag, QueryRequest request, ResultCallback callback) {
        // Only the first stock is used, from the start number and for the count.
        run(tag, KIND_TICK, request, callback);
    }

    public void startOrderQueue(int tag, QueryRequest request, ResultCallback callback) {
        // Only the first stock is sent, with no count.
        run(tag, KIND_ORDER_QUEUE, request, callback);
    }

    /** The next repeat of what runs under tag starts from this point. */
    public void updateStartNo(int tag, int startNo) {
        // Reads the live entry, so a tag that was stopped or never started is ignored. The change
        // lands on the QueryRequest object the caller passed, which the Task keeps by reference
        // and reads again at each send.
        Task task = tasks.get(tag);
        if (task != null) {
            task.request.setStartNo(startNo);
        }
    }

    /** The next repeat of what runs under tag asks for this many items. */
    public void updateWantNum(int tag, int wantNum) {
        // Like updateStartNo, for the count; a send already in flight keeps the count its request
        // was built with.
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

    /**
     * Stopping an unknown tag does nothing.
     */
    public void stop(int tag) {
        // Removing the entry first means an answer still in flight finds another task or none
        // under the tag, and deliver drops it. removeCallbacks then cancels a repeat that was
        // already posted.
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
        // Stopping first cancels the old task's posted repeat and makes its in-flight answers
        // stale, so the old and the new task can't both deliver under one tag.
        stop(tag);
        Task task = new Task(tag, kind, request, callback);
        // The task must be stored before run(): an empty K-line-range request delivers its failure
        // synchronously, and deliver would drop it if the tag did not yet map to this task.
        tasks.put(tag, task);
        // The first send happens on the calling thread; only the repeats go through the handler.
        task.run();
    }

    /**
     * One tag's query. The same object is posted again as the Runnable for each realtime repeat,
     * so each send reads the request's current paging.
     */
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
            // Kinds 3 to 9 read the first stock, so an empty request fails here instead of
            // throwing at get(0).
            if (kind >= KIND_KLINE && kind <= KIND_INDEX && request.size() == 0) {
                deliver(QueryResult.failure(CODE_FAILED));
            } else if (kind == KIND_BLOCK) {
                sendBlock();
            } else if (kind == KIND_INFLOW || kind == KIND_MONEY && !isTrend(request)) {
                sendMoneyRank();
            } else if (kind == KIND_MONEY || kind == KIND_DDE) {
                sendMoneyTrend(request.getStocks().get(0));
            } else if (kind == KIND_TREND) {
                sendTrend();
            } else if (kind == KIND_INDEX) {
                sendIndex(request.getStocks().get(0));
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
            } else if ((kind == KIND_QUOTE || kind == KIND_HQ) && request.size() > 0) {
                sendQuote(ids(request.getStocks()));
            } else {
                // Covers KIND_LIST, and KIND_QUOTE or KIND_HQ with no stocks; the page's ids then
                // go on to sendQuote, which keeps the task's kind.
                sendRank();
            }
        }

        /**
         * A sorted page of the type's stocks; the rank answer carries only ids, so quotes are
         * asked for in a second request.
         */
        private void sendRank() {
            HStockExtRankReq req = new HStockExtRankReq();
            req.iType = request.getType();
            // Only sort column 1 is translated to the servant's change column; every other value
            // is sent as the servant's own column number.
            req.eColumn = request.getSortColumn() == SORT_CHANGE ? E_QTEXT_COLUMN._E_QTEXT_COLUMN_CHG : request.getSortColumn();
            req.eSort = request.getSortOrder();
            req.iStart = request.getStartNo();
            // The start number gives the first item and the count the page size: start 20 with
            // count 20 asks for the third page of twenty.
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
                        // For KIND_HQ a third request, for money flows, follows this one.
                        sendQuote(response.data.rsp.vData);
                    }
                }
            });
        }

        /**
         * Day bars for one stock, as many as the count.
         */
        private void sendKLine(StockItem stock) {
            HKLineDataReq req = new HKLineDataReq();
            req.stHeader = new HeaderInfo();
            // The stock's setCode is sent as the market and narrowed to short, as is the count
            // below; both must fit in a short.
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
                        // toKLines turns a missing bar array into an empty list, so a success
                        // always carries a list.
                        deliver(new QueryResult(0, false, toKLines(response.data.response.vAnalyData), null));
                    }
                }
            });
        }

        /**
         * The day's minute trend of one stock from the start position.
         */
        private void sendMinute(StockItem stock) {
            HRTMinDataReq req = new HRTMinDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            // The start number becomes the first minute position, so repeats can ask from a later
            // point of the day.
            req.iStartPos = request.getStartNo();
            hqFactory.newRtMinDataRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.RtMinDataResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.RtMinDataResult> r,
                                       Response<HQSysRequestFactory.RtMinDataResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        // The answer's date travels with the minutes into a list of one day;
                        // toMinutes turns minutes of the day into HHmm times.
                        deliver(new QueryResult(0, false, toMinutes(response.data.response.iDate, response.data.response.vRTMinData), null));
                    }
                }
            });
        }

        /**
         * The day's ticks of one stock, a page from the start number.
         */
        private void sendTick(StockItem stock) {
            HTickDataReq req = new HTickDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            // Start and count are both narrowed to short.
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

        /**
         * The latest trades of one stock.
         */
        private void sendTrans(StockItem stock) {
            HTransDataReq req = new HTransDataReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            req.iStatPos = -1;
            // Only the count comes from the request; the start position is fixed here, and the
            // request's start number is not read.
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

        /**
         * The order queues at the best prices of one stock.
         */
        private void sendOrderQueue(StockItem stock) {
            HOrderQueueReq req = new HOrderQueueReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            // The request carries no count, so updateWantNum has no effect on this kind.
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

        /**
         * Industry, concept or region blocks from the HQ servant, already quoted, so no second
         * request is needed.
         */
        private void sendBlock() {
            HType2StockReq req = new HType2StockReq();
            req.stHeader = new HeaderInfo();
            // categories maps type 1 to industry, 3 to region, 4 to all three, and any other type
            // to concept.
            req.vCategory = categories(request.getType());
            // Unlike sendRank, sort column 1 is not translated here; the column goes to the
            // servant unchanged.
            req.eColumn = request.getSortColumn();
            req.eSort = request.getSortOrder();
            req.iWantNum = request.getCount();
            hqFactory.newType2StockRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.Type2StockResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.Type2StockResult> r,
                                       Response<HQSysRequestFactory.Type2StockResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        // toBlocks converts the block quotes and adds the leading stock's values.
                        deliver(new QueryResult(0, false, toBlocks(response.data.response.vStock), null));
                    }
                }
            });
        }

        /**
         * Named stocks, else the list type's (the money-flow lists' -2 the A shares, 1 to 3 the
         * industry, concept and region blocks; the inflow list the A shares). The inflow list asks
         * its big, mid and small order columns (102 to 107) under the servant's 108 to 113.
         */
        private void sendMoneyRank() {
            HMFlowRankReq req = new HMFlowRankReq();
            req.stHeader = new HeaderInfo();
            // For the inflow list, columns above 101 move up by six: 102 becomes 108 and 107
            // becomes 113. Column 101 and below, and every column of the money list, go unchanged.
            req.eColumn = kind == KIND_INFLOW && request.getSortColumn() > 101 ? request.getSortColumn() + 6 : request.getSortColumn();
            req.eSort = request.getSortOrder();
            // Named stocks replace the list: with stocks, eBussType and shtWantNum are left unset,
            // so the type and count are not sent.
            if (request.size() > 0) {
                req.vStock = new HStockUnique[request.size()];
                for (int i = 0; i < req.vStock.length; i++) {
                    req.vStock[i] = new HStockUnique((short) request.getStocks().get(i).setCode, request.getStocks().get(i).code);
                }
            } else {
                // The inflow list ignores the request's type and always asks for -2; the count is
                // narrowed to short.
                req.eBussType = kind == KIND_INFLOW ? -2 : request.getType();
                req.shtWantNum = (short) request.getCount();
            }
            hqFactory.newMFlowRankRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.MFlowRankResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.MFlowRankResult> r,
                                       Response<HQSysRequestFactory.MFlowRankResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else if (kind == KIND_INFLOW) {
                        deliver(new QueryResult(0, false, toInflows(response.data.response.vMFlowRank), null));
                    } else {
                        deliver(new QueryResult(0, false, toMoneyFlows(response.data.response.vMFlowRank), null));
                    }
                }
            });
        }

        /** Type 100 asks the day's flows stretch by stretch, the others the flows by day, the last days or items asked for. */
        private void sendMoneyTrend(StockItem stock) {
            // period holds only for a money request with one stock whose type is not 100 and whose
            // days are 0; DDE never takes it.
            final boolean period = kind == KIND_MONEY && request.getType() != 100 && request.getDays() == 0;
            HStockDDZReq req = new HStockDDZReq();
            req.stHeader = new HeaderInfo();
            req.stHeader.shtMarket = (short) stock.setCode;
            req.sCode = stock.code;
            // A period always asks for type 1 and sums the answer in toBlank; otherwise the
            // request's own type goes to the servant.
            req.eType = period ? 1 : request.getType();
            // Worked: type 0 or 1 asks for 1 day, type 2 for 3, type 3 for 5 and type 4 for 10.
            // Types above 4 are capped at index 4 and ask for 10. Without a period, a positive
            // days value wins over the count.
            req.shtWantNum = (short) (period ? PERIOD_DAYS[Math.min(request.getType(), 4)]
                    : request.getDays() > 0 ? request.getDays() : request.getCount());
            hqFactory.newStockDDZRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.StockDDZResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.StockDDZResult> r,
                                       Response<HQSysRequestFactory.StockDDZResult> response) {
                    if (!response.isSuccessful() || response.data.resultCode != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else if (period) {
                        // A period answer is one summed Blank, passed in the result's last slot
                        // with items null; with no days it is null.
                        deliver(new QueryResult(0, false, null, toBlank(response.data.response.vDDZData)));
                    } else {
                        deliver(new QueryResult(0, false, toMoneyTrend(response.data.response.vDDZData), null));
                    }
                }
            });
        }

        /** Type 2 is the distribution now; the others the day's rising and falling counts, a point a minute. */
        private void sendTrend() {
            // Any trend type other than 2 takes the first branch, including 0.
            final int type = request.getTrendType();
            if (type != 2) {
                // A query to the short-term servant with single id 1, sort order 0, and as its
                // limit the current date from DateFormats, narrowed to int.
                QueryParams params = new QueryParams();
                params.setSingleId(1);
                params.setSortOrder(0);
                params.setLimit((int) DateFormats.getCurrentDate());
                QuoteRequests.requestType1(context, params, new QuoteCallback() {
                    @Override
                    public void onResponse(QuoteResponse response) {
                        // Only a missing header counts as a failure. A header without points gives
                        // a trend with no items, because toTrend(List) skips a null list.
                        if (response.getHeader() == null) {
                            deliver(QueryResult.failure(CODE_FAILED));
                        } else {
                            deliver(new QueryResult(0, false, null, toTrend(response.getHeader().zd)));
                        }
                    }
                });
                // Returning here keeps the type-2 request below from being sent as well.
                return;
            }
            HZDFenbuReq req = new HZDFenbuReq();
            req.stHeader = new HeaderInfo();
            // Asks for the one type and reads back only its entry; an absent entry becomes an
            // empty trend through toTrend's null check.
            req.vecType = new short[]{(short) type};
            hqFactory.newZDFenbuRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.ZDFenbuResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.ZDFenbuResult> r,
                                       Response<HQSysRequestFactory.ZDFenbuResult> response) {
                    // A missing map is a failure, unlike a missing entry, which gives an empty
                    // success.
                    if (!response.isSuccessful() || response.data.resultCode != 0 || response.data.response.mapData == null) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        deliver(new QueryResult(0, false, null, toTrend(response.data.response.mapData.get(type))));
                    }
                }
            });
        }

        /** The values of the indicator the type names, the last items asked for. */
        private void sendIndex(StockItem stock) {
            final int type = request.getType();
            HIndexDataReq req = new HIndexDataReq();
            req.stock = new HStockID();
            req.stock.market = stock.setCode;
            req.stock.code = stock.code;
            req.iType = type;
            req.iSize = request.getCount();
            // The bitmap names the one indicator alone, encoded by BitmaskEncoder.
            req.vBitmap = BitmaskEncoder.encodeBits(new int[]{type});
            factory.newIndexDataRequest(req).enqueue(new ResponseCallback<HQExtendRequestFactory.IndexDataResult>() {
                @Override
                public void onResponse(Request<HQExtendRequestFactory.IndexDataResult> r,
                                       Response<HQExtendRequestFactory.IndexDataResult> response) {
                    if (!response.isSuccessful() || response.data.code != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else {
                        // The type captured at send time picks each day's value out of its map.
                        deliver(new QueryResult(0, false, toIndexData(type, response.data.rsp.vData), null));
                    }
                }
            });
        }

        /**
         * Quotes for these ids; it is shared by named-stock requests and by the second step of
         * rank pages.
         */
        private void sendQuote(HStockInfo[] ids) {
            HStockExtReq req = new HStockExtReq();
            // The ids array is sent as it was passed; for a rank page that is the rank answer's
            // own array.
            req.vStock = ids;
            factory.newStockExtRequest(req).enqueue(new ResponseCallback<HQExtendRequestFactory.StockExtResult>() {
                @Override
                public void onResponse(Request<HQExtendRequestFactory.StockExtResult> r,
                                       Response<HQExtendRequestFactory.StockExtResult> response) {
                    if (!response.isSuccessful() || response.data.code != 0) {
                        deliver(QueryResult.failure(CODE_FAILED));
                    } else if (kind == KIND_HQ) {
                        sendFlows(toItems(response.data.rsp.vData));
                    } else {
                        deliver(new QueryResult(0, false, toItems(response.data.rsp.vData), null));
                    }
                }
            });
        }

        /** The quotes with the money flow rank's main flows of the same stocks; without an answer the quotes alone. */
        private void sendFlows(final List<StockItem> items) {
            // The flow request names the stocks only, with no list type or count.
            HMFlowRankReq req = new HMFlowRankReq();
            req.stHeader = new HeaderInfo();
            req.vStock = new HStockUnique[items.size()];
            for (int i = 0; i < req.vStock.length; i++) {
                req.vStock[i] = new HStockUnique((short) items.get(i).setCode, items.get(i).code);
            }
            hqFactory.newMFlowRankRequest(req).enqueue(new ResponseCallback<HQSysRequestFactory.MFlowRankResult>() {
                @Override
                public void onResponse(Request<HQSysRequestFactory.MFlowRankResult> r,
                                       Response<HQSysRequestFactory.MFlowRankResult> response) {
                    // A failed flow answer is not a failure: the quotes still go out, without the
                    // flow fields set here.
                    if (response.isSuccessful() && response.data.resultCode == 0) {
                        for (MoneyFlowItem flow : toMoneyFlows(response.data.response.vMFlowRank)) {
                            // Each flow is matched by market and code, so every item with both
                            // gets its values, and an item with no match keeps its fields
                            // untouched. The three-day flow is not copied.
                            for (StockItem item : items) {
                                if (item.setCode == flow.setCode && TextUtils.equals(item.code, flow.code)) {
                                    item.fundFlow.mainNetInflow = flow.todayFlow.netIn;
                                    item.fundFlow.mainNetRatio = flow.todayFlow.netRatio;
                                    item.fundFlow.mainNetInflow5Day = flow.fiveDayFlow.netIn;
                                    item.fundFlow.mainNetRatio5Day = flow.fiveDayFlow.netRatio;
                                    item.fundFlow.mainNetInflow10Day = flow.tenDayFlow.netIn;
                                    item.fundFlow.mainNetRatio10Day = flow.tenDayFlow.netRatio;
                                }
                            }
                        }
                    }
                    // Delivered in both outcomes, so a realtime HQ task keeps repeating even when
                    // the flows fail.
                    deliver(new QueryResult(0, false, items, null));
                }
            });
        }

        /** Hands the result on unless the tag was stopped or taken over meanwhile, and repeats a realtime request. */
        private void deliver(QueryResult result) {
            // This tests identity, not equality: a task that run() replaced under the same tag is
            // a different object, so its late answers stop here and schedule no repeat.
            if (tasks.get(tag) != this) {
                return;
            }
            // The callback may stop or restart this tag, hence the second check below.
            callback.onResult(result);
            // Failures repeat too when realtime, so a servant error is retried at the interval
            // until the tag stops.
            if (request.isRealtime() && tasks.get(tag) == this) {
                // Posting this Task runs its whole dispatch again, sending the request's current
                // start and count.
                handler.postDelayed(this, interval);
            }
        }
    }

    /**
     * Copies only market and code, one HStockInfo for each named stock, in order.
     */
    private static HStockInfo[] ids(List<StockItem> stocks) {
        HStockInfo[] ids = new HStockInfo[stocks.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new HStockInfo();
            ids[i].market = stocks.get(i).setCode;
            ids[i].code = stocks.get(i).code;
        }
        return ids;
    }

    /** A stock's money flow (its trend or a period's flows): one stock named with a type of 0 or more; a list's names none, several or a negative type. */
    private static boolean isTrend(QueryRequest request) {
        // Worked: one stock with type 0 or 100 is a trend; one stock with type -2, two stocks or
        // none go to the rank.
        return request.size() == 1 && request.getType() >= 0;
    }

    /** The flows by order size of these days summed, or null when the servant has none. */
    static Blank toBlank(HDDZData[] days) {
        // With no days the result carries no Blank at all, rather than one of zeros.
        if (days == null || days.length == 0) {
            return null;
        }
        Blank blank = new Blank();
        for (HDDZData day : days) {
            // A day without amounts adds a fresh HTolMoneyFlow's values, so a null entry does not
            // throw.
            HTolMoneyFlow flow = day.stMfAmt != null ? day.stMfAmt : new HTolMoneyFlow();
            // Each order size's in and out are summed over all days: a 5-day answer becomes one
            // Blank of the five days' totals.
            blank.superLargeIn += flow.fSuperIn;
            blank.superLargeOut += flow.fSuperOut;
            blank.largeIn += flow.fBigIn;
            blank.largeOut += flow.fBigOut;
            blank.mediumIn += flow.fMidIn;
            blank.mediumOut += flow.fMidOut;
            blank.smallIn += flow.fSmallIn;
            blank.smallOut += flow.fSmallOut;
        }
        return blank;
    }

    /** The block lists' types (1 industry, 2 concept, 3 region, 4 all of them) as the servant's stock categories. */
    private static int[] categories(int type) {
        // Any type other than 1, 3 and 4, such as 0, 2 or 5, yields the concept category alone.
        return type == 1 ? new int[]{E_STOCK_CATEGORY._STKC_BK_HY} : type == 3 ? new int[]{E_STOCK_CATEGORY._STKC_BK_DQ}
                : type == 4 ? new int[]{E_STOCK_CATEGORY._STKC_BK_HY, E_STOCK_CATEGORY._STKC_BK_GN, E_STOCK_CATEGORY._STKC_BK_DQ}
                : new int[]{E_STOCK_CATEGORY._STKC_BK_GN};
    }

    /** Blocks with their change, amount and their leading stock's change ratio, change and price; the servant's percents become fractions. */
    static List<StockItem> toBlocks(HStockHq[] quotes) {
        // Items are read alongside quotes by position, so item i must come from quote i.
        List<StockItem> items = QueryClient.toItems(quotes);
        for (int i = 0; i < items.size(); i++) {
            StockItem item = items.get(i);
            if (quotes[i].stSimHq != null) {
                // Worked: fChgRatio 2.5 gives changeRate 0.025; the amount is copied unscaled.
                item.changeRate = quotes[i].stSimHq.fChgRatio / 100;
                item.turnover = quotes[i].stSimHq.fAmount;
            }
            if (quotes[i].stBlockHq != null) {
                // riseRatio holds the leading stock's change ratio as a fraction, fallRatio its
                // price minus its close and weight its price; the fields below repeat them under
                // other names.
                item.riseRatio = quotes[i].stBlockHq.dHeadChgRatio / 100;
                item.fallRatio = quotes[i].stBlockHq.fHeadNow - quotes[i].stBlockHq.fHeadClose;
                item.weight = quotes[i].stBlockHq.fHeadNow;
                // The block board's rows read the same values under these names.
                item.changeRatio = item.changeRate;
                item.leadName = quotes[i].stBlockHq.sHeadName;
                item.leadChangeRatio = item.riseRatio;
                item.leadChange = item.fallRatio;
                // The hot concept rows read the leading stock under these.
                item.leadStockName = item.leadName;
                item.leadStockChangeRatio = item.leadChangeRatio;
                item.leadPrice = item.weight;
                // The numbers of the block's stocks that rose, fell and stayed flat.
                item.riseCount = quotes[i].stBlockHq.iUpNum;
                item.fallCount = quotes[i].stBlockHq.iDownNum;
                item.equalCount = quotes[i].stBlockHq.iEqualNum;
            }
        }
        return items;
    }

    /**
     * Worked: netIn 1.2e8 with ratio 12.5 keeps netIn and gives netRatio 0.125.
     */
    private static MoneyFlowItem.Flow flow(double netIn, double ratio) {
        MoneyFlowItem.Flow flow = new MoneyFlowItem.Flow();
        flow.netIn = netIn;
        flow.netRatio = ratio / 100;
        return flow;
    }

    /**
     * The main flow of one period.
     */
    private static MoneyFlowItem.Flow mainFlow(HMFlowTrend trend) {
        // A missing period gives a fresh Flow rather than null, so reading a period's fields does
        // not hit null.
        return trend != null ? flow(trend.fMainMoneyInflow, trend.fMainMoneyRatio) : new MoneyFlowItem.Flow();
    }

    /** Each stock's main net inflow of the day, 3, 5 and 10 days; percents become fractions. */
    static ArrayList<MoneyFlowItem> toMoneyFlows(HMFlowRank[] ranks) {
        ArrayList<MoneyFlowItem> list = new ArrayList<>();
        // A null array gives an empty list.
        for (HMFlowRank r : ranks != null ? ranks : new HMFlowRank[0]) {
            MoneyFlowItem item = new MoneyFlowItem();
            item.setCode = r.shtSetcode;
            item.code = r.sCode;
            item.name = r.sName;
            item.nowPrice = r.fNowPrice;
            item.change = r.fChange;
            // fChg is a percent: 3.2 becomes 0.032.
            item.changeRatio = r.fChg / 100;
            item.todayFlow = mainFlow(r.fDayMFlowTrend);
            item.threeDayFlow = mainFlow(r.f3DayMFlowTrend);
            item.fiveDayFlow = mainFlow(r.f5DayMFlowTrend);
            item.tenDayFlow = mainFlow(r.f10DayMFlowTrend);
            list.add(item);
        }
        return list;
    }

    /** Each stock's net inflow of the day: main (super and big orders), big, mid and small; percents become fractions. */
    static ArrayList<InflowItem> toInflows(HMFlowRank[] ranks) {
        ArrayList<InflowItem> list = new ArrayList<>();
        for (HMFlowRank r : ranks != null ? ranks : new HMFlowRank[0]) {
            // A stock without the day's trend gets a fresh HMFlowTrend, so all four flows below
            // are built.
            HMFlowTrend day = r.fDayMFlowTrend != null ? r.fDayMFlowTrend : new HMFlowTrend();
            InflowItem item = new InflowItem();
            item.setCode = r.shtSetcode;
            item.code = r.sCode;
            item.name = r.sName;
            item.nowPrice = r.fNowPrice;
            item.change = r.fChange;
            item.changeRatio = r.fChg / 100;
            item.mainFlow = flow(day.fMainMoneyInflow, day.fMainMoneyRatio);
            item.bigFlow = flow(day.fLargeInflow, day.fLargeRatio);
            item.midFlow = flow(day.fMiddleInflow, day.fMiddleRatio);
            item.smallFlow = flow(day.fSmallInflow, day.fSmallRatio);
            list.add(item);
        }
        return list;
    }

    /** The flows' amounts by order size at each time (the minute of the day, or the day's close in epoch seconds), oldest first. */
    static ArrayList<MoneyTrendData> toMoneyTrend(HDDZData[] points) {
        ArrayList<MoneyTrendData> list = new ArrayList<>();
        for (HDDZData p : points != null ? points : new HDDZData[0]) {
            MoneyTrendData item = new MoneyTrendData();
            item.time = p.iTime;
            // A point without amounts keeps its time, and flow is not set here.
            if (p.stMfAmt != null) {
                item.flow = new MoneyFlowData();
                item.flow.superIn = p.stMfAmt.fSuperIn;
                item.flow.superOut = p.stMfAmt.fSuperOut;
                item.flow.bigIn = p.stMfAmt.fBigIn;
                item.flow.bigOut = p.stMfAmt.fBigOut;
                item.flow.midIn = p.stMfAmt.fMidIn;
                item.flow.midOut = p.stMfAmt.fMidOut;
                item.flow.smallIn = p.stMfAmt.fSmallIn;
                item.flow.smallOut = p.stMfAmt.fSmallOut;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * The market's rise/fall distribution now, as one item: the rising and falling counts, and the
     * distribution's levels (the servant's keys 1 to 6 rising, -1 to -6 falling, 6 the largest).
     */
    static TrendData toTrend(HZDFenBuInfo info) {
        TrendData trend = new TrendData();
        trend.items = new ArrayList<>();
        // A null distribution gives a trend with an empty item list, not null.
        if (info == null) {
            return trend;
        }
        TrendData.Item item = new TrendData.Item();
        item.riseCount = info.iRiseNum;
        item.fallCount = info.iFallNum;
        // Length 7 so keys 1 to 6 index directly; slot 0 stays unused.
        int[] rise = new int[7];
        int[] fall = new int[7];
        if (info.mapFenbu != null) {
            for (Map.Entry<Short, Integer> level : info.mapFenbu.entrySet()) {
                int key = level.getKey();
                // Key 0 and keys beyond ±6 are ignored. Worked: key -3 with value 40 sets fall[3],
                // read below as fallLevel3.
                if (key >= 1 && key <= 6) {
                    rise[key] = level.getValue();
                } else if (key <= -1 && key >= -6) {
                    fall[-key] = level.getValue();
                }
            }
        }
        item.riseLevel1 = rise[1];
        item.riseLevel2 = rise[2];
        item.riseLevel3 = rise[3];
        item.riseLevel4 = rise[4];
        item.riseLevel5 = rise[5];
        item.riseLevel6 = rise[6];
        item.fallLevel1 = fall[1];
        item.fallLevel2 = fall[2];
        item.fallLevel3 = fall[3];
        item.fallLevel4 = fall[4];
        item.fallLevel5 = fall[5];
        item.fallLevel6 = fall[6];
        trend.items.add(item);
        return trend;
    }

    /** The day's rising and falling counts, one item a point. */
    static TrendData toTrend(List<EventMarker> points) {
        TrendData trend = new TrendData();
        trend.items = new ArrayList<>();
        // A null list gives an empty trend.
        for (int i = 0; points != null && i < points.size(); i++) {
            TrendData.Item item = new TrendData.Item();
            item.time = points.get(i).time;
            item.riseCount = points.get(i).upNum;
            item.fallCount = points.get(i).downNum;
            trend.items.add(item);
        }
        return trend;
    }

    /** The indicator's value (type) of each day, oldest first. */
    static ArrayList<IndexData> toIndexData(int type, HIndexDataUnit[] units) {
        ArrayList<IndexData> list = new ArrayList<>();
        for (HIndexDataUnit unit : units != null ? units : new HIndexDataUnit[0]) {
            IndexData item = new IndexData();
            item.date = unit.iDate;
            // A day without a value for the type reads 0.
            Double value = unit.mapData != null ? unit.mapData.get(type) : null;
            item.value = value != null ? value : 0;
            list.add(item);
        }
        return list;
    }

    /** One day of minutes; the servant's minute of the day (570 = 9:30) becomes the HHmm time the screens read. */
    static ArrayList<MinuteData> toMinutes(int date, HRTMinData[] minutes) {
        MinuteData day = new MinuteData();
        day.date = date;
        // A null array still gives one day, with no points, in a one-element list.
        day.points = new MinuteData.Point[minutes != null ? minutes.length : 0];
        for (int i = 0; i < day.points.length; i++) {
            MinuteData.Point p = new MinuteData.Point();
            // Worked: minute 570 gives 570/60 = 9, times 100 = 900, plus 570%60 = 30, so 930;
            // minute 901 gives 1501.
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
            // Any flag other than 0 or 1 gives direction 0.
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
            // lTime is narrowed to int.
            item.time = (int) t.lTime;
            item.price = t.dPrice;
            item.volume = t.lVolume;
            item.direction = t.bType ? 1 : 2;
            list.add(item);
        }
        return list;
    }

    /**
     * One item for each price level's queue, in the servant's order; a null array gives an empty
     * list.
     */
    static ArrayList<OrderQueueItem> toOrderQueue(HOrderQueue[] queues) {
        ArrayList<OrderQueueItem> list = new ArrayList<>();
        if (queues == null) {
            return list;
        }
        for (HOrderQueue q : queues) {
            OrderQueueItem item = new OrderQueueItem();
            // true gives type 1 and false type 2.
            item.type = q.bBuySell ? 1 : 2;
            item.price = q.dPrice;
            item.volume = q.lVolume;
            // lOrderNum is narrowed to int.
            item.num = (int) q.lOrderNum;
            // Each queued order contributes only its volume, in the servant's order; a level
            // without orders gets an empty array.
            item.orders = new long[q.vOrder != null ? q.vOrder.length : 0];
            for (int i = 0; i < item.orders.length; i++) {
                item.orders[i] = q.vOrder[i].lVolume;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Day bars in the servant's order; a null array gives an empty list.
     */
    static ArrayList<KLineData> toKLines(HAnalyData[] bars) {
        ArrayList<KLineData> list = new ArrayList<>();
        if (bars == null) {
            return list;
        }
        for (HAnalyData bar : bars) {
            KLineData k = new KLineData();
            // A bar without a date stamp gets date 0.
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
            // Only price and change percents are sent, so the previous close has to be worked back
            // from them.
            StockItem item = new StockItem(q.market, q.code);
            item.name = q.name;
            item.type = q.type;
            item.category = q.type;
            item.price = q.price;
            // Several fields get the same value, one for each name the screens read.
            item.nowPrice = q.price;
            item.changeRatio = q.chg / 100;
            item.changeRate = item.changeRatio;
            // Worked: price 11 and chg 10 give preClose 11 / 1.1 = 10, change 1 and, with openChg
            // 5, an open of 10.5. A chg of -100 would divide by zero, so preClose is 0, change
            // equals the price and the open is 0.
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
            // dUpSpeed is a percent and becomes a fraction; the volume ratio is copied as sent.
            item.riseSpeed = q.dUpSpeed / 100;
            item.volRatio = q.dLiangBi;
            items.add(item);
        }
        return items;
    }
}
