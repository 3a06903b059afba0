/*
 * Fetches quote-related data from several remote services and hands each result to a caller as a
 * QuoteInfo. One lazily created instance holds a client object per service, all built in the
 * constructor from one Context. Each load method builds a request, then either enqueues it
 * asynchronously or runs it blocking on a shared two-thread pool. The raw response is mapped into
 * the geo model types, and a type code is set: 0 for success and -1 for failure in most paths.
 * Every network path ends in notifyCallback, which posts the QuoteInfo to the UI thread.
 */
package app.quote;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodor.sdk.market.internal.UPMarketDataCache;
import com.velrodor.taf.protocol.DataCenter.AccumulatHoldStockApi;
import com.velrodor.taf.protocol.DataCenter.AccumulatHoldStockRsp;
import com.velrodor.taf.protocol.DataCenter.GetThemeListByStockReq;
import com.velrodor.taf.protocol.DataCenter.GetThemeListReq;
import com.velrodor.taf.protocol.DataCenter.GetThemeListRsp;
import com.velrodor.taf.protocol.DataCenter.LhbProxy;
import com.velrodor.taf.protocol.DataCenter.NeedStock;
import com.velrodor.taf.protocol.DataCenter.NewStkApply;
import com.velrodor.taf.protocol.DataCenter.NewStkApplyClient;
import com.velrodor.taf.protocol.DataCenter.NewStkApplyReq;
import com.velrodor.taf.protocol.DataCenter.NewStkApplyRsp;
import com.velrodor.taf.protocol.DataCenter.Other;
import com.velrodor.taf.protocol.DataCenter.OtherInfoClient;
import com.velrodor.taf.protocol.DataCenter.OtherInfoReq;
import com.velrodor.taf.protocol.DataCenter.OtherInfoRsp;
import com.velrodor.taf.protocol.DataCenter.PlateInfo;
import com.velrodor.taf.protocol.DataCenter.RelThemeInfo;
import com.velrodor.taf.protocol.DataCenter.StockHoldList;
import com.velrodor.taf.protocol.DataCenter.StockInfo;
import com.velrodor.taf.protocol.DataCenter.StockLabelProxy;
import com.velrodor.taf.protocol.DataCenter.StockOrgHoldRatioReq;
import com.velrodor.taf.protocol.DataCenter.StockParam;
import com.velrodor.taf.protocol.DataCenter.ThemeClient;
import com.velrodor.taf.protocol.DataCenter.TopThemeInfo;
import com.velrodor.taf.protocol.algo.ColumnRecord;
import com.velrodor.taf.protocol.algo.DataRecord;
import com.velrodor.taf.protocol.algo.QuantProxy;
import com.velrodor.taf.protocol.algo.UPResponse;
import com.velrodor.taf.protocol.algo.UPSRequest;

import app.io.DeviceUtils;
import app.taf.DeviceInfo;
import geo.Bar;
import geo.Category;
import geo.Coordinate;
import geo.NameValue;
import geo.Node;
import geo.Sector;
import geo.Snapshot;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import user.UserManager;
import account.UserInfo;
import com.velrodor.base.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据中心服务
 */
class DataCenterManager {
    /**
     * Bounded at 256 waiting tasks. Once both pool threads are busy and 256 tasks are queued, new
     * submissions go to rejectedHandler instead of growing the queue.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>(256);
    /**
     * Names the pool threads with a running counter starting at 1, so the first two threads are
     * "-thread-1" and "-thread-2".
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Shared by all threads this factory creates; getAndIncrement keeps numbers unique even if
        // two threads are created at the same time.
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "UPDataCenterManager-thread-" + threadCounter.getAndIncrement());
        }
    };
    /**
     * On overflow, the oldest waiting task is dropped to make room for the new one, so under
     * sustained load the newest requests win and stale ones are silently discarded without their
     * callbacks ever running.
     */
    private static final RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(@NonNull Runnable r, @NonNull ThreadPoolExecutor executor) {
            // Removes the head of the queue, the task that has waited longest.
            executor.getQueue().poll();
            // Appends the rejected task at the tail, where it runs after the tasks already queued.
            executor.getQueue().add(r);
        }
    };

    /**
     * Core and maximum size are both 2, so at most two blocking service calls run at once. The
     * 10-second keep-alive only applies to threads above the core size, and with these sizes there
     * are none.
     */
    private static final Executor executor = new ThreadPoolExecutor(2, 2,
            10, TimeUnit.SECONDS,
            taskQueue, threadFactory, rejectedHandler);

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile DataCenterManager instance;

    /**
     * Holds whatever DeviceUtils.getApplication returned for the first caller's context; later
     * getInstance calls ignore their own context argument.
     */
    private final Context context;
    /**
     * Each client below is created once with a service name string and reused for every request of
     * its kind; none is reassigned after construction.
     */
    private ThemeClient themeProxy;
    private StockLabelProxy stockLabelProxy;
    private LhbProxy lhbProxy;
    private AccumulatHoldStockApi zlccProxy;
    private NewStkApplyClient stockBasicProxy;
    private QuantProxy quantProxy;
    private OtherInfoClient upConfigProxy;

    /**
     * Private and reached only through getInstance, so all the clients are built exactly once per
     * process.
     */
    private DataCenterManager(Context context) {
        this.context = DeviceUtils.getApplication(context);
        themeProxy = new ThemeClient(this.context, "theme_data");
        stockLabelProxy = new StockLabelProxy(this.context, "stock_label_logic");
        lhbProxy = new LhbProxy(this.context, "lhbProxy");
        zlccProxy = new AccumulatHoldStockApi(this.context, "zlccProxy");
        stockBasicProxy = new NewStkApplyClient(this.context, "stock_basic");
        quantProxy = new QuantProxy(this.context, "quant_fdserver");
        upConfigProxy = new OtherInfoClient(context ,"upConfigProxy");
    }

    /**
     * Wraps the result delivery so callers always receive it on the UI thread, whether the
     * response arrived on a network callback thread or a pool thread. A null callback means the
     * request was fire-and-forget, and the result is dropped.
     */
    private void notifyCallback(@Nullable final ResultCallback callback, @NonNull final QuoteInfo info) {
        if (callback != null) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(info);
                }
            });
        }
    }

    /**
     * 获取数据中心服务实例
     *
     * @param context 上下文
     * @return 数据中心服务实例
     */
    static DataCenterManager getInstance(@NonNull Context context) {
        // First check without locking keeps the common path cheap once the instance exists; the
        // second check inside the lock stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (DataCenterManager.class) {
                if (instance == null) {
                    instance = new DataCenterManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 加载机构持股信息。
     *
     * @param date     要查询的日期，为0时不指定日期
     * @param callback 结果回调
     */
    void loadOrgHoldStocks(int date, @Nullable final ResultCallback callback) {
        // The request asks the quant service for an organisation holding list. The response is a
        // column table keyed by column name, with row i spread across all the column arrays.
        UPSRequest request = new UPSRequest();
        request.upsname = "STK_ORG_LIST_INFO_GNN";
        // A date of 0 means no specific day, so the fixed option "resvalue=18" is sent instead.
        // For example, date 20240105 gives options "date=20240105".
        if (date == 0) {
            request.options = "resvalue=18";
        } else {
            request.options = "date=" + date;
        }
        quantProxy.createUpsCall(request).enqueue(new ResponseCallback<QuantProxy.QuantResult>() {
            @Override
            public void onResponse(@NonNull Request<QuantProxy.QuantResult> call, @NonNull Response<QuantProxy.QuantResult> response) {
                QuoteInfo quoteInfo = new QuoteInfo();
                // Success needs both a transport success and a service resultCode of 0. Any other
                // outcome still reaches the callback, with type -1 and no data.
                if (response.isSuccess() && response.result != null && response.result.resultCode == 0) {
                    quoteInfo.setType(0);
                    UPResponse result = response.result.response;
                    if (result != null) {
                        DataRecord record = result.value;
                        if (record != null) {
                            Map<String, ColumnRecord> data = record.data;
                            if (data != null) {
                                // The "dt" column, when present, supplies the count from its first
                                // integer value. Its absence leaves the count unset without
                                // failing the request.
                                if (data.get("dt") != null && data.get("dt").ival != null &&
                                        data.get("dt").ival.length > 0) {
                                    quoteInfo.setCount((int) data.get("dt").ival[0]);
                                }

                                long[] claMarNameArray = data.get("SEC_MAR_PAR") != null ? data.get("SEC_MAR_PAR").ival : null;
                                String[] secCodeArray = data.get("SEC_CODE") != null ? data.get("SEC_CODE").sval : null;
                                String[] secShortNameArray = data.get("SEC_SHORT_NAME") != null ? data.get("SEC_SHORT_NAME").sval : null;
                                long[] infoTypeArray = data.get("INFO_TYPE_LABEL") != null ? data.get("INFO_TYPE_LABEL").ival : null;
                                double[] allMarketValArray = data.get("NET_AMOUNT") != null ? data.get("NET_AMOUNT").fval : null;
                                // All five columns must be present and of equal, non-zero length.
                                // Otherwise no asks list is set, but the type stays 0, so callers
                                // see a success with no rows.
                                if (claMarNameArray != null && secCodeArray != null && secShortNameArray != null && infoTypeArray != null && allMarketValArray != null) {
                                    int length = claMarNameArray.length;
                                    if (length > 0 && length == secCodeArray.length && length == secShortNameArray.length && length == infoTypeArray.length && length == allMarketValArray.length) {
                                        Map<Integer, Snapshot> shorts = new HashMap<>();
                                        for (int i = 0; i < length; i++) {
                                            // Only rows whose INFO_TYPE_LABEL is 1 are kept; all
                                            // other rows are skipped.
                                            if (infoTypeArray[i] == 1) {
                                                // The market code in the response is converted by
                                                // ValueConverter.toFlag before it is combined with
                                                // the stock code into the quote key.
                                                int market = ValueConverter.toFlag((int) claMarNameArray[i]);
                                                String stkcode = secCodeArray[i];
                                                // Rows for the same market and code collapse into
                                                // one Snapshot. The name from the first such row is
                                                // kept, and later rows only add to its amount.
                                                int code = UPMarketDataCache.quoteKey(market, stkcode);
                                                Snapshot s = shorts.get(code);
                                                if (s == null) {
                                                    s = new Snapshot(market, stkcode, secShortNameArray[i]);
                                                    shorts.put(code, s);
                                                }
                                                // NET_AMOUNT is multiplied by 10000 and summed into
                                                // low. For example, two rows of 1.5 and 2.0 for one
                                                // stock add 15000 and 20000, 35000 in all, on top of
                                                // whatever the Snapshot constructor set.
                                                s.low += allMarketValArray[i] * 10000;
                                            }
                                        }

                                        // The list follows HashMap iteration order, not the order
                                        // of rows in the response, so callers that need ordering
                                        // must sort it themselves.
                                        quoteInfo.setAsks(new ArrayList<>(shorts.values()));
                                    }
                                }
                            }
                        }
                    }
                } else {
                    quoteInfo.setType(-1);
                }
                notifyCallback(callback, quoteInfo);
            }
        });
    }


    /**
     * 加载公司主营收入构成信息。
     *
     * @param market   市场
     * @param stkCode  股票代码
     * @param callback 结果回调
     */
    void loadComIncInfo(int market, @NonNull String stkCode, @Nullable final ResultCallback callback) {
        // The request asks for a company's main-business income breakdown, limited by "max_date=1"
        // below.
        UPSRequest request = new UPSRequest();
        request.upsname = "SEC_COM_INC_INFO_TEN";
        // Markets 1, 0 and 7 map to the suffixes .SH, .SZ and .BJ, so market 1 with code "600000"
        // sends "600000.SH".
        if (market == 1) {
            request.codes = stkCode + ".SH";
        } else if (market == 0) {
            request.codes = stkCode + ".SZ";
        } else if (market == 7) {
            request.codes = stkCode + ".BJ";
        } else {
            // Any other market fails at once, with no network call. Unlike the other paths, this
            // callback runs directly on the calling thread rather than being posted through
            // notifyCallback.
            if (callback != null) {
                callback.onResult(new QuoteInfo(-1));
            }
            return;
        }
        request.options = "max_date=1";
        quantProxy.createUpsCall(request).enqueue(new ResponseCallback<QuantProxy.QuantResult>() {
            @Override
            public void onResponse(@NonNull Request<QuantProxy.QuantResult> call, @NonNull Response<QuantProxy.QuantResult> response) {
                QuoteInfo quoteInfo = new QuoteInfo();
                if (response.isSuccess() && response.result != null && response.result.resultCode == 0) {
                    quoteInfo.setType(0);
                    UPResponse result = response.result.response;
                    if (result != null) {
                        DataRecord record = result.value;
                        if (record != null) {
                            Map<String, ColumnRecord> data = record.data;
                            if (data != null) {
                                if (data.get("dt") != null && data.get("dt").ival != null && data.get("dt").ival.length > 0) {
                                    quoteInfo.setCount((int) data.get("dt").ival[0]);
                                }
                                String[] claPlateNameArray = data.get("PRO_NAME") != null ? data.get("PRO_NAME").sval : null;
                                double[] claPlateIncArray = data.get("PRO_INC") != null ? data.get("PRO_INC").fval : null;
                                long[] indTypeArray = data.get("CLA_TYPE_PAR") != null ? data.get("CLA_TYPE_PAR").ival : null;
                                double[] optPctArray = data.get("OP_PCT") != null ? data.get("OP_PCT").fval : null;
                                // As in loadOrgHoldStocks, the four columns must all exist with
                                // equal, non-zero length, or deals stays unset while the type
                                // remains 0.
                                if (claPlateNameArray != null && claPlateIncArray != null && indTypeArray != null && optPctArray != null) {
                                    int length = claPlateNameArray.length;
                                    if (length > 0 && length == claPlateIncArray.length && length == indTypeArray.length && length == optPctArray.length) {
                                        List<Sector> deals = new ArrayList<>();
                                        // CLA_TYPE_PAR picks the breakdown category. Rows of type
                                        // 2 are preferred, type 1 is used only if there are no
                                        // type-2 rows, and type 3 only if neither exists. For
                                        // example, types [1,3,1] yield just the two type-1 rows.
                                        for (int i = 0; i < length; i++) {
                                            if (indTypeArray[i] == 2) {
                                                deals.add(new Sector(claPlateNameArray[i], claPlateIncArray[i], optPctArray[i]));
                                            }
                                        }
                                        if (deals.isEmpty()) {
                                            for (int i = 0; i < length; i++) {
                                                if (indTypeArray[i] == 1) {
                                                    deals.add(new Sector(claPlateNameArray[i], claPlateIncArray[i], optPctArray[i]));
                                                }
                                            }
                                        }
                                        if (deals.isEmpty()) {
                                            for (int i = 0; i < length; i++) {
                                                if (indTypeArray[i] == 3) {
                                                    deals.add(new Sector(claPlateNameArray[i], claPlateIncArray[i], optPctArray[i]));
                                                }
                                            }
                                        }
                                        // Can be an empty list when no row has type 1, 2 or 3.
                                        quoteInfo.setDeals(deals);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    quoteInfo.setType(-1);
                }
                notifyCallback(callback, quoteInfo);
            }
        });
    }

    /**
     * 加载新股申购信息。
     *
     * @param callback 结果回调
     */
    void loadNewStockApplies(@Nullable final ResultCallback callback) {
        // Runs on the shared pool because the service call below is a blocking execute(). If the
        // queue overflows, this task may be dropped and the callback never invoked.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                NewStkApplyReq req = new NewStkApplyReq();
                // Asks for at most 20 entries in one page; there is no paging beyond that.
                req.iPageSize = 20;
                rpc.Response<NewStkApplyClient.NewStkApplyResult> response = stockBasicProxy.createNewStkApplyCall(req).execute();
                QuoteInfo quoteInfo = new QuoteInfo();
                // Starts as a failure and becomes 0 only when the service reports resultCode 0. A
                // successful but empty reply still gives type 0, with no bids list.
                quoteInfo.setType(-1);
                if (response.isSuccess() && response.result != null && response.result.resultCode == 0) {
                    NewStkApplyRsp rsp = response.result.response;
                    NewStkApply[] vNewStkApply = rsp != null ? rsp.vNewStkApply : null;
                    if (vNewStkApply != null && vNewStkApply.length > 0) {
                        List<NameValue> resultList = new ArrayList<>();
                        for (NewStkApply item : vNewStkApply) {
                            if (item != null) {
                                NameValue label = new NameValue();
                                // Each NameValue pairs the stock's short name as key with its
                                // online subscription code as value; null entries in the reply are
                                // skipped.
                                label.key = item.sStkShortName;
                                label.value = item.sOnlAplCode;
                                resultList.add(label);
                            }
                        }
                        quoteInfo.setBids(resultList);
                    }
                    quoteInfo.setType(0);
                }
                notifyCallback(callback, quoteInfo);
            }
        });
    }

    /**
     * 加载配置的其他信息内容
     * */
    void loadOtherInfo(String otherCode,@Nullable final ResultCallback callback){
        // Builds a request for a configured content item identified by otherCode. The user id is
        // added only when UserManager returns user info, so anonymous requests carry just the
        // device identifiers.
        OtherInfoReq req = new OtherInfoReq();
        UserInfo userInfo = UserManager.getUserInfo(context);
        if (userInfo != null) {
            req.sUid = userInfo.uid;
        }
        req.sGuid = DeviceInfo.getVGuid(context);
        req.sXua = DeviceInfo.getXua(context);
        req.sOtherCode = otherCode;

        // Asynchronous. The reply's content string, if any, is delivered in the QuoteInfo title,
        // with type 0 on success even when the content is absent.
        upConfigProxy.createOtherInfoCall(req).enqueue(new ResponseCallback<OtherInfoClient.OtherInfoResult>(){
            @Override
            public void onResponse(@NonNull Request<OtherInfoClient.OtherInfoResult> call, @NonNull Response<OtherInfoClient.OtherInfoResult> response) {
                QuoteInfo quoteInfo = new QuoteInfo();
                if (response.isSuccess() && response.result != null && response.result.resultCode == 0) {
                    quoteInfo.setType(0);
                    OtherInfoRsp rsp = response.result.response;
                    if (rsp != null){
                        Other otherData = rsp.otherInfo;
                        if (otherData != null){
                            quoteInfo.setTitle(otherData.sContent);
                        }
                    }
                }else {
                    quoteInfo.setType(-1);
                }
                notifyCallback(callback,quoteInfo);
            }
        });
    }

    /**
     * 加载机构持仓信息。
     *
     * @param market   市场
     * @param stkCode  股票代码
     * @param callback 结果回调
     */
    void loadOrgHoldRatio(final int market, @NonNull final String stkCode, @Nullable final ResultCallback callback) {
        // Blocking call on the shared pool, like loadNewStockApplies.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StockOrgHoldRatioReq req = new StockOrgHoldRatioReq();
                req.sBusId = DeviceInfo.getXua(context);
                // The caller's market code is converted by ValueConverter.swapType before sending,
                // and the Xua string doubles as the business id.
                req.iMarket = ValueConverter.swapType(market);
                req.sStkCode = stkCode;
                rpc.Response<AccumulatHoldStockApi.AccumulatHoldStockResult> response = zlccProxy.createTask(req).execute();
                QuoteInfo quoteInfo = new QuoteInfo();
                // This service reports status in ret, not resultCode. On success the type is left
                // as the QuoteInfo constructor set it, not set explicitly to 0.
                if (response.isSuccess() && response.result != null && response.result.ret == 0) {
                    AccumulatHoldStockRsp rsp = response.result.rsp;
                    Map<String, StockHoldList> mYearStockHold = rsp != null ? rsp.vStockHoldList : null;
                    // A missing or empty holding map is treated as a failure (type -1), unlike the
                    // quant paths, where empty data still counts as success.
                    if (mYearStockHold != null && !mYearStockHold.isEmpty()) {
                        List<Bar> elements = new ArrayList<>();
                        Set<Map.Entry<String, StockHoldList>> entrySet = mYearStockHold.entrySet();
                        // One Bar per map entry, in map iteration order. The key is parsed to
                        // digits for count, and the hold value and ratio strings become open and
                        // close.
                        for (Map.Entry<String, StockHoldList> entry : entrySet) {
                            String key = entry.getKey();
                            StockHoldList value = entry.getValue();
                            Bar element = new Bar();
                            element.count = ValueConverter.parseDigits(key);
                            element.open = value.sHoldValue;
                            element.close = value.sRatio;
                            elements.add(element);
                        }
                        quoteInfo.setRatings(elements);
                    } else {
                        quoteInfo.setType(-1);
                    }
                } else {
                    quoteInfo.setType(-1);
                }
                notifyCallback(callback, quoteInfo);
            }
        });
    }

    /**
     * 加载板块列表。
     *
     * @param offset   起始位置
     * @param limit    限制数量
     * @param callback 结果回调
     */
    void loadThemeList(final int offset, final int limit, @Nullable final ResultCallback callback) {
        // Blocking theme-list call on the shared pool, with paging controlled by offset and limit.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GetThemeListReq req = new GetThemeListReq();
                // Fixed request settings: business id "APPTheme", sort field 8 and level 3.
                // NeedStock asks for two stocks per theme, sorted by field 4 and filtered by
                // trading status.
                req.sBusId = "APPTheme";
                req.iOffset = offset;
                req.iLimit = limit;
                req.iOrderField = 8;
                req.iLevel = 3;
                NeedStock stNeedStock = new NeedStock();
                stNeedStock.iNeedStock = 1;
                stNeedStock.iCount = 2;
                stNeedStock.iOrderField = 4;
                stNeedStock.iFilterStkTransStatus = 1;
                req.stNeedStock = stNeedStock;
                rpc.Response<ThemeClient.ThemeListResult> response = themeProxy.createThemeListCall(req).execute();
                QuoteInfo quoteInfo = new QuoteInfo();
                // A null or failed response gives type -1. On success the type is left unset, and
                // details stay unset when the reply has no theme list.
                if (response == null || !response.isSuccess()) {
                    quoteInfo.setType(-1);
                } else {
                    GetThemeListRsp rsp = response.result.response;
                    if (rsp != null && rsp.vThemeList != null) {
                        // limit is only an initial capacity; the list holds as many themes as the
                        // server returns.
                        List<Node> gridTreeMap = new ArrayList<>(limit);
                        for (TopThemeInfo topThemeInfo : rsp.vThemeList) {
                            // Themes without stData are skipped entirely, including their stock
                            // lists.
                            if (topThemeInfo.stData != null) {
                                Node themeItem = new Node();
                                themeItem.url = topThemeInfo.stData.sName;
                                themeItem.description = topThemeInfo.stData.sParentName;
                                themeItem.icon = topThemeInfo.stData.sDriveEventTitle;
                                // Multiplying by 1000L forces long arithmetic, so a large seconds
                                // value is not truncated to int. For example, 1700000000 becomes
                                // 1700000000000.
                                themeItem.timestamp = topThemeInfo.stData.iDriveEventTime * 1000L;
                                themeItem.title = topThemeInfo.stData.sPlateCode;
                                themeItem.level = topThemeInfo.stData.iMarket;
                                if (topThemeInfo.stData.stSimHq != null) {
                                    // The change ratio is divided by 100, so 2.5 becomes 0.025,
                                    // and the change value is copied as is. Both are left at their
                                    // defaults when there is no snapshot.
                                    themeItem.x = topThemeInfo.stData.stSimHq.fChgRatio / 100.0;
                                    themeItem.y = topThemeInfo.stData.stSimHq.fChgValue;
                                }
                                if (topThemeInfo.vStockList != null) {
                                    // The children array matches the server's stock list length.
                                    // Each Coordinate gets the stock name in code, the stock code
                                    // in label and the scaled change ratio in lat.
                                    themeItem.children = new Coordinate[topThemeInfo.vStockList.length];
                                    for (int i = 0; i < topThemeInfo.vStockList.length; i++) {
                                        StockInfo stockItem = topThemeInfo.vStockList[i];
                                        themeItem.children[i] = new Coordinate();
                                        themeItem.children[i].code = stockItem.sName;
                                        themeItem.children[i].label = stockItem.sStockCode;
                                        if (stockItem.stSimHq != null) {
                                            themeItem.children[i].lat = stockItem.stSimHq.fChgRatio / 100.0;
                                        }
                                        themeItem.children[i].type = stockItem.iMarket;
                                    }
                                }
                                gridTreeMap.add(themeItem);

                            }
                        }
                        quoteInfo.setDetails(gridTreeMap);
                    }
                }
                notifyCallback(callback, quoteInfo);
            }
        });
    }

    /**
     * 加载股票所属板块信息。
     *
     * @param market   市场
     * @param stkCode  股票代码
     * @param callback 结果回调
     */
    void loadThemesByStock(final int market, @NonNull final String stkCode, @Nullable final ResultCallback callback) {
        // Blocking lookup on the shared pool of the area plate, industry plate and related themes
        // for one stock.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                GetThemeListByStockReq req = new GetThemeListByStockReq();
                StockParam stock = new StockParam();
                stock.iMarket = market;
                stock.sStockCode = stkCode;
                req.iOrderField = 6;
                req.sBusId = "APPTheme";
                req.iGetAreaPlate = 1;
                req.iGetIndustryPlate = 1;
                // Sorted by field 6, with area and industry plates both requested, for a single
                // stock.
                req.vStockParam = new StockParam[]{stock};
                rpc.Response<ThemeClient.ThemeListByStockResult> response = themeProxy.createThemeListByStockCall(req).execute();
                QuoteInfo quoteInfo = new QuoteInfo();
                // Only the transport success is checked here, and the service resultCode is
                // consulted only when the reply body is null.
                if (!response.isSuccess()) {
                    quoteInfo.setType(-1);
                } else {
                    if (response.result.response != null) {
                        Category gridTreeMap = new Category();
                        // The response maps are keyed by this composite string. For example,
                        // market 1 and code "600000" give "0100600000".
                        String sKey = "0" + market + "00" + stkCode;
                        Map<String, PlateInfo> mAreaPlate = response.result.response.mAreaPlate;
                        if (mAreaPlate != null) {
                            PlateInfo plateObj = mAreaPlate.get(sKey);
                            if (plateObj != null) {
                                Coordinate plateItem = new Coordinate();
                                plateItem.code = plateObj.sName;
                                plateItem.type = plateObj.iMarket;
                                plateItem.label = plateObj.sPlateCode;
                                // NaN marks that these plate entries carry no price data, as
                                // opposed to a real zero change.
                                plateItem.lat = Double.NaN;
                                plateItem.lng = Double.NaN;
                                // The area plate goes in top and the industry plate in bottom;
                                // either may be left null when the reply has no entry for the key.
                                gridTreeMap.top = plateItem;
                            }
                        }
                        Map<String, PlateInfo> mIndustryPlate = response.result.response.mIndustryPlate;
                        if (mIndustryPlate != null) {
                            PlateInfo plateObj = mIndustryPlate.get(sKey);
                            if (plateObj != null) {
                                Coordinate plateItem = new Coordinate();
                                plateItem.code = plateObj.sName;
                                plateItem.type = plateObj.iMarket;
                                plateItem.label = plateObj.sPlateCode;
                                plateItem.lat = Double.NaN;
                                plateItem.lng = Double.NaN;
                                gridTreeMap.bottom = plateItem;
                            }
                        }

                        Map<String, RelThemeInfo[]> mRelTheme = response.result.response.mData;
                        if (mRelTheme != null) {
                            RelThemeInfo[] vThemeList = mRelTheme.get(sKey);
                            if (vThemeList != null) {
                                // Related themes become Nodes with NaN x and y, and a weight taken
                                // from fRelaCode when relation info is present; entries without
                                // stData are dropped.
                                List<Node> gridRSTree = new ArrayList<>(vThemeList.length);
                                for (RelThemeInfo item : vThemeList) {
                                    if (item.stData != null) {
                                        Node treeItem = new Node();
                                        treeItem.url = item.stData.sName;
                                        treeItem.title = item.stData.sPlateCode;
                                        treeItem.level = item.stData.iMarket;
                                        treeItem.x = Double.NaN;
                                        treeItem.y = Double.NaN;
                                        if (item.stStockRelaInfo != null) {
                                            treeItem.weight = item.stStockRelaInfo.fRelaCode;
                                        }
                                        gridRSTree.add(treeItem);
                                    }

                                }
                                gridTreeMap.entries = gridRSTree;
                            }
                        }
                        quoteInfo.setSummary(gridTreeMap);
                    } else {
                        // With no reply body, the service's own resultCode becomes the type
                        // instead of -1.
                        quoteInfo.setType(response.result.resultCode);
                    }
                }
                notifyCallback(callback, quoteInfo);
            }
        });
    }

    /**
     * 查询UPS数据，并按名称解析分组列表或日历事件。
     * */
    void queryUpsData(@Nullable String codes, final String upsName, @Nullable String options, @Nullable final ResultCallback callback) {
        // A general entry point for quant queries, where the caller chooses the service name and
        // options. Empty or null codes are not sent at all.
        UPSRequest request = new UPSRequest();
        if (!TextUtils.isEmpty(codes)) {
            request.codes = codes;
        }
        request.upsname = upsName;
        request.options = options;

        quantProxy.createUpsCall(request).enqueue(new ResponseCallback<QuantProxy.QuantResult>() {
            @Override
            public void onResponse(@NonNull Request<QuantProxy.QuantResult> call, @NonNull Response<QuantProxy.QuantResult> response) {
                QuoteInfo quoteInfo = new QuoteInfo();
                if (response.isSuccess() && response.result != null && response.result.resultCode == 0) {
                    quoteInfo.setType(0);
                    UPResponse result = response.result.response;
                    if (result != null) {
                        DataRecord record = result.value;
                        if (record != null) {
                            Map<String, ColumnRecord> data = record.data;
                            if (data != null) {
                                // Only two service names are parsed, into groups or calendar
                                // events by RecordParser. Any other name still succeeds with type
                                // 0 but carries no parsed data.
                                if (TextUtils.equals(upsName, "STK_GROUP_LIST_INFO_GNN")){
                                    RecordParser.buildGroups(quoteInfo,data);
                                }else if (TextUtils.equals(upsName, "SEC_CALE_EVENT_TEN")){
                                    RecordParser.buildEvents(quoteInfo,data);
                                }
                            }
                        }
                    }
                }else {
                    quoteInfo.setType(-1);
                }
                notifyCallback(callback,quoteInfo);

            }
        });
    }
}
