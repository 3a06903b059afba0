/*
 * Wraps the quote server's price-alarm and push-message services behind static calls that all
 * report back through one Callback. Each static method forwards to a lazily created AlarmClient
 * singleton. The client builds a protocol request, queues it on one of two service clients, turns
 * the reply into an AlarmResult and posts that result to the main thread. An AlarmResult starts
 * with errorCode -1, so a missing or unsuccessful response reaches the callback as a failure with
 * empty lists. queryAlarmStates is the one path that reads the local MarketDatabase on a worker
 * thread instead of calling the network.
 */
package db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import account.UserInfo2;
import app.common.QuoteStyles;
import app.market.data.StockData;
import app.taf.DeviceInfo;
import ixtanex.MarketDatabase;
import model.AlarmInfo;
import model.Item;
import model.Option;
import model.Settings;
import model.TrendItem;
import network.Request;
import network.Response;
import network.ResponseCallback;
import user.UserManager;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;

import com.velrodor.taf.protocol.HQExtend.HGetUserMsgReq;
import com.velrodor.taf.protocol.HQExtend.HGetUserMsgRsp;
import com.velrodor.taf.protocol.HQExtend.HGetUserStockMsgReq;
import com.velrodor.taf.protocol.HQExtend.HStock;
import com.velrodor.taf.protocol.HQExtend.HUserMsg;
import com.velrodor.taf.protocol.HQExtend.UserMsgClient;
import com.velrodor.taf.protocol.HQSys.HAlarmMsgFreqReq;
import com.velrodor.taf.protocol.HQSys.HAlarmMsgFreqRsp;
import com.velrodor.taf.protocol.HQSys.HAnomalyStockItem;
import com.velrodor.taf.protocol.HQSys.HAnomalyStockReq;
import com.velrodor.taf.protocol.HQSys.HAnomalyStockRsp;
import com.velrodor.taf.protocol.HQSys.HBatchDelSubReq;
import com.velrodor.taf.protocol.HQSys.HClientInfo;
import com.velrodor.taf.protocol.HQSys.HGetUserStockSubReq;
import com.velrodor.taf.protocol.HQSys.HGetUserStockSubRsp;
import com.velrodor.taf.protocol.HQSys.HGetUserSubReq;
import com.velrodor.taf.protocol.HQSys.HStockInfo;
import com.velrodor.taf.protocol.HQSys.HSubAlarmExReq;
import com.velrodor.taf.protocol.HQSys.HSubInfoEx;
import com.velrodor.taf.protocol.HQSys.AlarmWupClient;
import com.velrodor.taf.protocol.HQSys.tagAlarmInfo;
import com.velrodor.taf.protocol.HQSys.tagMsgCenterInfoReq;
import com.velrodor.taf.protocol.HQSys.tagMsgCenterInfoRsp;
import com.velrodor.taf.protocol.HQSys.tagMsgCenterSet;
import com.velrodor.taf.protocol.HQSys.tagMsgTotalButtonState;
import com.velrodor.taf.protocol.HQSys.tagShutdownButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预警相关接口调用
 */
public class AlarmApi {

    /**
     * Reads the per-user alarm switches stored on the device instead of asking the server. The
     * callback gets a map keyed by QuoteStyles.buildKey and still runs on the main thread.
     */
    public static void queryAlarmStates(Context context, AlarmApi.Callback callback) {
        AlarmApi.AlarmClient.getInstance(context).queryAlarmStates(context, callback);
    }

    /**
     * 添加预警
     *
     * @param context  上下文
     * @param request  参数
     * @param callback 回调函数
     */
    public static void addSubscription(Context context, AlarmRequest request, Callback callback) {
        AlarmClient.getInstance(context).addSubscriptionRemote(request, callback);
    }

    /**
     * 删除预警
     *
     * @param context  上下文
     * @param request  参数
     * @param callback 回调函数
     */
    public static void deleteSubscriptions(Context context, AlarmRequest request, Callback callback) {
        AlarmClient.getInstance(context).deleteSubscriptionsRemote(request, callback);
    }

    /**
     * 查询预警
     *
     * @param context  上下文
     * @param request  参数
     * @param callback 回调函数
     */
    public static void querySubscriptions(Context context, AlarmRequest request, Callback callback) {
        AlarmClient.getInstance(context).querySubscriptionsRemote(request, callback);
    }

    /**
     * 获取预警信息
     *
     * @param context  上下文
     * @param uid      用户ID
     * @param stock    股票数据
     * @param eType    消息类型
     * @param time     时间
     * @param callback 回调函数
     */
    public static void queryMessages(Context context, String uid, StockData stock, int eType, long time, Callback callback) {
        AlarmClient.getInstance(context).queryMessagesRemote(uid, stock, eType, time, callback);
    }

    /**
     * Pages through anomaly stocks. startPos and limit go straight into the request, getHis asks
     * for history, and getTotal asks the server to fill AlarmResult.getTotal. A null or empty code
     * queries without naming a stock.
     */
    public static void queryAnomalyStockPage(Context context, int market, String code, int startPos, int limit, boolean getHis, boolean getTotal, Callback callback) {
        AlarmClient.getInstance(context).queryAnomalyStocksRemote(context, market, code, startPos, limit, getHis, getTotal, callback);
    }

    /**
     * Shorthand for queryAnomalyStockPage with start 0, limit 0, and neither history nor total
     * requested. The server decides what a zero limit returns.
     */
    public static void queryAnomalyStocks(Context context, int market, String code, Callback callback) {
        AlarmClient.getInstance(context).queryAnomalyStocksRemote(context, market, code, 0, 0, false, false, callback);
    }

    public static void queryMsgCenter(Context context, String uid, int groupId, Callback callback) {
        AlarmClient.getInstance(context).queryMsgCenterRemote(uid, groupId, callback);
    }

    /**
     * action and freq are sent unchanged. The user id is not a parameter here; it comes from the
     * signed-in user.
     */
    public static void queryAlarmMsgFreq(Context context, String action, int freq, AlarmApi.Callback callback) {
        AlarmClient.getInstance(context).queryAlarmMsgFreqRemote(context, action, freq, callback);
    }

    public static void updateMsgCenter(Context context, String uid, int groupId, List<Option> list, Callback callback) {
        AlarmClient.getInstance(context).updateMsgCenterRemote(uid, groupId, list, callback);
    }

    /**
     * groupIds is sent as given. Unlike the message-center calls, this one does not check for an
     * empty uid.
     */
    public static void shutdownAlarms(Context context, String uid, int[] groupIds, Callback callback) {
        AlarmClient.getInstance(context).shutdownAlarmsRemote(uid, groupIds, callback);
    }

    /**
     * 预警接口回调
     */
    public interface Callback {
        /**
         * Called on the main thread for every network-backed call. Check isSuccess before reading
         * lists, which stay null when the server returned nothing usable.
         */
        void onResult(AlarmResult alarmResult);
    }

    /**
     * 预警接口调用实现类
     */
    private static class AlarmClient {
        /**
         * volatile is required for the double-checked locking in getInstance, so that no thread
         * ever sees a partly constructed client.
         */
        private static volatile AlarmClient instance;
        /**
         * Identifies this device to the price-alarm service. The same id and version are also held
         * in extClientInfo for the push-cache service, whose protocol package defines its own
         * client-info type.
         */
        private HClientInfo clientInfo;
        private AlarmWupClient priceAlarmClient;
        private UserMsgClient pushCacheClient;
        /**
         * Bound to the main looper so every dispatched result runs on the UI thread, whichever
         * thread the network library calls back on.
         */
        private Handler mainHandler = new Handler(Looper.getMainLooper());
        private com.velrodor.taf.protocol.HQExtend.HClientInfo extClientInfo;

        /**
         * The service clients and client info are built once here and reused by every request. A
         * client id or version that changes after first use is therefore not picked up.
         */
        private AlarmClient(Context context) {
            priceAlarmClient = new AlarmWupClient(context, "hq_pricealarm_gnn");
            pushCacheClient = new UserMsgClient(context, "hq_pushcache_gnn");
            String id = DeviceInfo.getClientId(context);
            String version = DeviceInfo.getClientVersion(context);
            clientInfo = new HClientInfo(id, version);
            extClientInfo = new com.velrodor.taf.protocol.HQExtend.HClientInfo(id, version);
        }

        /**
         * 获取单例
         *
         * @param context 上下文
         * @return 客户端
         */
        static AlarmClient getInstance(Context context) {
            // The first check avoids locking once the instance exists. The second check inside the
            // lock stops two threads that both saw null from each creating a client.
            if (instance == null) {
                synchronized (AlarmClient.class) {
                    if (instance == null) {
                        // The singleton is built from the context that
                        // AppContext.getApplicationContext returns, not from the caller's own
                        // context. It therefore does not keep whatever context the first caller
                        // passed.
                        instance = new AlarmClient(AppContext.getApplicationContext(context));
                    }
                }
            }
            return instance;
        }

        /**
         * 结果回调
         */
        private void dispatchCallback(Callback callback, AlarmResult alarmResult) {
            // A null callback means fire-and-forget: the request is still sent, but its result is
            // dropped.
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(alarmResult);
                    }
                });
            }
        }

        /**
         * 添加预警
         *
         * @param request  请求
         * @param callback 回调函数
         */
        private void addSubscriptionRemote(AlarmRequest request, final Callback callback) {
            HSubAlarmExReq req = new HSubAlarmExReq();
            req.stClient = clientInfo;
            req.sUid = request.uid;
            // Only the first stock in the request is subscribed. With no stocks added,
            // getFirstMarket gives 0 and getFirstCode gives null.
            req.shtMarket = (short) request.getFirstMarket();
            req.sCode = request.getFirstCode();
            // The conditions stored by putAlarmValue, keyed by index, become the subscription
            // parameters. maxCount, which is 100 unless changed, goes into the expiry field.
            req.mParam = request.alarmValues;
            req.eExpire = request.maxCount;

            priceAlarmClient.subAlarmEx(req).enqueue(new ResponseCallback<AlarmWupClient.SubAlarmExResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.SubAlarmExResult> request, Response<AlarmWupClient.SubAlarmExResult> response) {
                    // Stays at errorCode -1 when the response is null, unsuccessful or has no
                    // data. Otherwise the server's code is copied, and 0 means success.
                    AlarmResult alarmResult = new AlarmResult();
                    if (response != null && response.isSuccess()) {
                        AlarmWupClient.SubAlarmExResult requestResult = response.data;
                        if (requestResult != null) {
                            alarmResult.errorCode = requestResult.code;
                        }
                    }
                    dispatchCallback(callback, alarmResult);
                }
            });
        }

        /**
         * 删除预警
         *
         * @param request  请求
         * @param callback 回调函数
         */
        private void deleteSubscriptionsRemote(AlarmRequest request, final Callback callback) {
            // Without a user id no request is sent. The callback still receives a default result
            // with errorCode -1, posted to the main thread.
            if (request == null || TextUtils.isEmpty(request.uid)) {
                dispatchCallback(callback, new AlarmResult());
                return;
            }
            HBatchDelSubReq delSubReq = new HBatchDelSubReq();
            delSubReq.stClient = clientInfo;
            delSubReq.sUid = request.uid;
            // Unlike adding, deletion covers every stock in the request: two added stocks become a
            // two-element array in insertion order. With no stocks the array is empty and the
            // request is still sent.
            delSubReq.vStocks = new HStockInfo[request.getStockCount()];
            for (int i = 0; i < request.getStockCount(); i++) {
                delSubReq.vStocks[i] = new HStockInfo((short) request.getMarketAt(i), request.getCodeAt(i));
            }
            priceAlarmClient.batchDelSub(delSubReq).enqueue(new ResponseCallback<AlarmWupClient.BatchDelSubResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.BatchDelSubResult> request, Response<AlarmWupClient.BatchDelSubResult> response) {
                    AlarmResult result = new AlarmResult();
                    if (response != null && response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.code;
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * 查询订阅信息
         *
         * @param request  请求
         * @param callback 回调函数
         */
        private void querySubscriptionsRemote(AlarmRequest request, final Callback callback) {
            if (request == null || TextUtils.isEmpty(request.uid)) {
                dispatchCallback(callback, new AlarmResult());
                return;
            }
            // No stocks means list all of the user's subscriptions. Otherwise only the first stock
            // is looked up, and any further stocks are ignored.
            if (request.getStockCount() == 0) {
                queryUserSubscriptions(request.uid, callback);
            } else {
                queryUserStockSubscription(request.uid, request.getFirstMarket(), request.getFirstCode(), callback);
            }
        }

        /**
         * 查询预警消息
         *
         * @param uid      用户ID
         * @param stock    股票
         * @param eType    类型
         * @param time     时间
         * @param callback 回调
         */
        private void queryMessagesRemote(String uid, StockData stock, int eType, long time, final Callback callback) {
            // The stock's market and code are passed on. This matches how messages fill
            // StockData below.
            if (stock == null) {
                queryUserMessages(uid, eType, time, callback);
            } else {
                queryUserStockMessages(uid, eType, stock.market, stock.code, time, callback);
            }
        }

        /**
         * 查询预警消息
         *
         * @param sUid     用户id
         * @param eType    类型
         * @param lTime    起始时间
         * @param callback 回调
         */
        private void queryUserMessages(String sUid, int eType, long lTime, final Callback callback) {
            // Uses extClientInfo because this request type belongs to the push-cache protocol
            // served by pushCacheClient.
            HGetUserMsgReq req = new HGetUserMsgReq();
            req.stClient = extClientInfo;
            req.sUid = sUid;
            req.ePlatform = 2;
            // The caller passes milliseconds and the server takes seconds, so integer division
            // turns 5,250 ms into 5 and drops the sub-second part. Each call asks for at most 20
            // messages.
            req.iStart = lTime / 1000;
            req.iNum = 20;
            req.eType = eType;
            pushCacheClient.fetchUserMsg(req).enqueue(new ResponseCallback<UserMsgClient.UserMsgResult>() {
                @Override
                public void onResponse(Request<UserMsgClient.UserMsgResult> request, Response<UserMsgClient.UserMsgResult> response) {
                    AlarmResult result = new AlarmResult();
                    // The server's returnCode is copied even when it reports an error. The
                    // messages list is filled whenever the reply contains one.
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.returnCode;
                        HGetUserMsgRsp rsp = response.data.response;
                        if (rsp != null && rsp.vMsg != null) {
                            List<TrendItem> listMsgs = new ArrayList<>();
                            for (HUserMsg msg : rsp.vMsg) {
                                TrendItem item = new TrendItem();
                                item.type = msg.iType;
                                item.appTitle = msg.sAppTitle;
                                item.msg = msg.sMsg;
                                // Server times are in seconds and are turned back into
                                // milliseconds, the same unit queryMessages takes for its time
                                // argument.
                                item.time = msg.lTime * 1000;
                                HStock stock = msg.stStock;
                                if (stock != null) {
                                    StockData stockData = new StockData();
                                    stockData.name = stock.sName;
                                    // The code goes into code and the market into setCode and
                                    // market (the field queryMessagesRemote reads back).
                                    stockData.code = stock.sCode;
                                    stockData.setCode = stock.shtMarket;
                                    stockData.market = stock.shtMarket;
                                    item.stock = stockData;
                                }
                                item.url = msg.sUrl;
                                item.msgType = msg.eMsgType;
                                item.msgName = msg.sMsgName;
                                item.tag = msg.sTag;
                                item.tagColor = msg.iTagColor;
                                listMsgs.add(item);
                            }
                            result.setMessages(listMsgs);
                        }
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * 查询用户的所有预警订阅
         *
         * @param sUid     用户ID
         * @param callback 回调函数
         */
        private void queryUserSubscriptions(String sUid, final Callback callback) {
            // Returns every subscription the user holds. The stocks list is set only when the
            // server code is 0 and at least one entry comes back.
            HGetUserSubReq req = new HGetUserSubReq(clientInfo, sUid);
            priceAlarmClient.userSub(req).enqueue(new ResponseCallback<AlarmWupClient.UserSubResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.UserSubResult> request, Response<AlarmWupClient.UserSubResult> response) {
                    AlarmResult alarmResult = new AlarmResult();
                    if (response != null && response.isSuccess()) {
                        AlarmWupClient.UserSubResult requestResult = response.data;
                        if (requestResult != null) {
                            alarmResult.errorCode = requestResult.code;
                            if (alarmResult.errorCode == 0 && requestResult.rsp != null) {
                                HSubInfoEx[] vData = requestResult.rsp.vData;
                                if (vData != null && vData.length > 0) {
                                    List<AlarmInfo> alarmInfos = new ArrayList<>(vData.length);
                                    for (HSubInfoEx subInfoEx : vData) {
                                        // Entries with no stock or no alarm values are skipped.
                                        // The list can therefore be shorter than vData, or empty
                                        // if every entry is skipped.
                                        if (subInfoEx.stStock != null && subInfoEx.mValue != null) {
                                            AlarmInfo info = new AlarmInfo(subInfoEx.mValue);
                                            info.name = subInfoEx.sStockname;
                                            info.market = subInfoEx.stStock.shtMarket;
                                            info.code = subInfoEx.stStock.sCode;
                                            alarmInfos.add(info);
                                        }
                                    }
                                    alarmResult.setStocks(alarmInfos);
                                }
                            }
                        }
                    }
                    dispatchCallback(callback, alarmResult);
                }
            });
        }

        /**
         * 查询异动股票
         *
         * @param context  上下文
         * @param market   市场
         * @param code     股票代码，为空时不指定股票
         * @param start    开始位置
         * @param limit    获取数量
         * @param history  是否获取历史异动
         * @param total    是否需要获取总数
         * @param callback 回调函数
         */
        private void queryAnomalyStocksRemote(Context context, int market, String code, final int start, final int limit, boolean history, boolean total, final Callback callback) {
            HAnomalyStockReq req = new HAnomalyStockReq();
            req.stClient = clientInfo;
            // The user id comes from the signed-in user, not from a parameter. With no user, the
            // request goes out without one.
            UserInfo2 info = UserManager.getUserInfo(context);
            if (info != null) {
                req.sUid = info.uid;
            }
            req.iStartPos = start;
            req.iLimit = limit;
            req.bGetHis = history;
            req.bGetTotal = total;

            // The stock filter is set only for a non-empty code, so market is ignored when code is
            // empty.
            if (!TextUtils.isEmpty(code)) {
                req.stStock = new HStockInfo((short) market, code);
            }
            priceAlarmClient.anomalyStock(req).enqueue(new ResponseCallback<AlarmWupClient.AnomalyStockResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.AnomalyStockResult> request, Response<AlarmWupClient.AnomalyStockResult> response) {
                    AlarmResult result = new AlarmResult();
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.code;
                        HAnomalyStockRsp rsp = response.data.rsp;
                        if (rsp != null) {
                            // The total is copied whenever the reply has a body, even if the
                            // caller did not ask for it.
                            result.setTotal(rsp.iTotal);
                            if (rsp.vData != null && rsp.vData.length > 0) {
                                List<Settings> stocks = new ArrayList<>();
                                // Holds the last entry added, so each entry can record the date of
                                // the entry before it.
                                Settings prev = null;
                                for (HAnomalyStockItem item : rsp.vData) {
                                    // Skipped items never become prev, so the next valid item
                                    // links to the last valid one.
                                    if (item == null || item.stStock == null) {
                                        continue;
                                    }
                                    Settings settings = new Settings();
                                    settings.index = item.stStock.shtMarket;
                                    settings.text = item.stStock.sCode;
                                    settings.count = item.iNDay;
                                    // Ratios arrive multiplied by 100, so a server value of 250
                                    // becomes 2.5. The same scaling applies to amount and ratio
                                    // below.
                                    settings.price = item.fDiffChgRatio / 100.0;
                                    settings.amount = item.fAnomalyChgRatio / 100.0;
                                    settings.label = item.sRule;
                                    settings.status = item.iDate;
                                    // level holds the previous valid entry's date, or -1 for the
                                    // first entry. For example, dates 20, 20, 19 give levels -1,
                                    // 20, 20.
                                    settings.level = prev == null ? -1 : prev.status;
                                    settings.enabled = item.bReached;
                                    settings.title = item.sName;
                                    settings.ratio = item.fChgRatio / 100.0;
                                    settings.visible = item.bFilter;
                                    stocks.add(settings);
                                    prev = settings;
                                }
                                result.setAnomalyStocks(stocks);
                            }
                        }
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * @param sUid     用户唯一标识
         * @param groupId  APP标识
         * @param callback 回调
         */
        private void queryMsgCenterRemote(String sUid, int groupId, final Callback callback) {
            // An empty uid returns at once. The callback is called directly on the calling thread
            // instead of being posted through mainHandler as on the other paths.
            if (TextUtils.isEmpty(sUid)) {
                if (callback != null) {
                    callback.onResult(new AlarmResult());
                }
                return;
            }
            tagMsgCenterInfoReq req = new tagMsgCenterInfoReq();
            req.sUid = sUid;
            req.groupid = groupId;
            priceAlarmClient.pushAlarmButton(req).enqueue(new ResponseCallback<AlarmWupClient.PushAlarmButtonResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.PushAlarmButtonResult> request, Response<AlarmWupClient.PushAlarmButtonResult> response) {
                    AlarmResult result = new AlarmResult();
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.code;
                        tagMsgCenterInfoRsp rsp = response.data.rsp;
                        if (rsp != null) {
                            // The master switch counts as on only when total is exactly 1. Any
                            // other value reads as off.
                            result.setTotalEnabled(rsp.total == 1);
                            if (rsp.mapType != null && !rsp.mapType.isEmpty()) {
                                List<Option> list = new ArrayList<>();
                                // Only the map's values are used. The list follows the map's
                                // iteration order, and null entries are left out.
                                for (tagAlarmInfo info : rsp.mapType.values()) {
                                    if (info == null) {
                                        continue;
                                    }
                                    Option option = new Option();
                                    option.id = info.type;
                                    option.name = info.name;
                                    // An alarm type counts as checked only when its state is
                                    // exactly 1.
                                    option.checked = info.state == 1;
                                    list.add(option);
                                }
                                result.setAlarmTypes(list);
                            }
                        }
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * 查询用户对股票的预警消息记录
         *
         * @param sUid     用户id
         * @param eType    类型
         * @param lTime    起始时间
         * @param callback 回调
         */
        private void queryUserStockMessages(String sUid, int eType, int market, String code, long lTime, final Callback callback) {
            // Uses the same paging and time conversion as queryUserMessages, narrowed to one
            // stock. The stock is sent with an empty name; only market and code are filled.
            HGetUserStockMsgReq req = new HGetUserStockMsgReq();
            req.stClient = extClientInfo;
            req.sUid = sUid;
            req.ePlatform = 2;
            req.iStart = lTime / 1000;
            req.iNum = 20;
            req.stStock = new HStock((short) market, code, "");
            req.eType = eType;
            pushCacheClient.fetchUserStockMsg(req).enqueue(new ResponseCallback<UserMsgClient.UserStockMsgResult>() {
                @Override
                public void onResponse(Request<UserMsgClient.UserStockMsgResult> request, Response<UserMsgClient.UserStockMsgResult> response) {
                    AlarmResult result = new AlarmResult();
                    // Messages are mapped the same way as in queryUserMessages, so TrendItem times
                    // are in milliseconds here too.
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.returnCode;
                        HGetUserMsgRsp rsp = response.data.response;
                        if (rsp != null && rsp.vMsg != null) {
                            List<TrendItem> listMsgs = new ArrayList<>();
                            for (HUserMsg msg : rsp.vMsg) {
                                TrendItem item = new TrendItem();
                                item.type = msg.iType;
                                item.appTitle = msg.sAppTitle;
                                item.msg = msg.sMsg;
                                item.time = msg.lTime * 1000;
                                HStock stock = msg.stStock;
                                if (stock != null) {
                                    StockData stockData = new StockData();
                                    stockData.name = stock.sName;
                                    stockData.code = stock.sCode;
                                    stockData.setCode = stock.shtMarket;
                                    stockData.market = stock.shtMarket;
                                    item.stock = stockData;
                                }
                                item.url = msg.sUrl;
                                item.msgType = msg.eMsgType;
                                item.msgName = msg.sMsgName;
                                item.tag = msg.sTag;
                                item.tagColor = msg.iTagColor;
                                listMsgs.add(item);
                            }
                            result.setMessages(listMsgs);
                        }
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * 查询用户对某只股票的订阅消息
         *
         * @param sUid     用户id
         * @param callback 回调
         */
        private void queryUserStockSubscription(String sUid, int market, String code, final Callback callback) {
            // Asks for one stock's alarm settings. On success the result holds a single AlarmInfo
            // built from the returned values, with no name, market or code set on it.
            HGetUserStockSubReq req = new HGetUserStockSubReq();
            req.stClient = clientInfo;
            req.sUid = sUid;
            req.stStock = new HStockInfo((short) market, code);
            priceAlarmClient.userStockSub(req).enqueue(new ResponseCallback<AlarmWupClient.UserStockSubResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.UserStockSubResult> request, Response<AlarmWupClient.UserStockSubResult> response) {
                    AlarmResult alarmResult = new AlarmResult();
                    if (response != null && response.isSuccess()) {
                        AlarmWupClient.UserStockSubResult result = response.data;
                        if (result != null) {
                            alarmResult.errorCode = result.code;
                            HGetUserStockSubRsp rsp = result.rsp;
                            if (alarmResult.errorCode == 0 && rsp != null) {
                                List<AlarmInfo> alarmInfos = new ArrayList<>(1);
                                alarmInfos.add(new AlarmInfo(rsp.mValue));
                                alarmResult.setStocks(alarmInfos);
                            }
                        }
                    }
                    dispatchCallback(callback, alarmResult);
                }
            });
        }

        /**
         * 预警消息频率请求
         *
         * @param context  上下文
         * @param sAction  操作
         * @param iFreq    频率
         * @param callback 回调函数
         */
        private void queryAlarmMsgFreqRemote(Context context, String sAction, int iFreq, final Callback callback) {
            HAlarmMsgFreqReq req = new HAlarmMsgFreqReq();
            req.stClient = clientInfo;
            // As in the anomaly query, the user id comes from the signed-in user, and a missing
            // user sends the request without one.
            UserInfo2 info = UserManager.getUserInfo(context);
            if (info != null) {
                req.sUid = info.uid;
            }
            req.sAction = sAction;
            req.iFreq = iFreq;
            priceAlarmClient.userAlarmMsgFreq(req).enqueue(new ResponseCallback<AlarmWupClient.AlarmMsgFreqResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.AlarmMsgFreqResult> request, Response<AlarmWupClient.AlarmMsgFreqResult> response) {
                    AlarmResult result = new AlarmResult();
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.code;
                        HAlarmMsgFreqRsp rsp = response.data.rsp;
                        if (rsp != null) {
                            // freq stays 0 when the reply has no body, so only errorCode tells a
                            // real 0 apart from a failed read.
                            result.setFreq(rsp.iFreq);
                        }
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * @param sUid     用户唯一标识
         * @param groupId  APP标识
         * @param options  请求参数， 表示type预警类型 ：0 = 关闭 1 = 开启
         * @param callback 回调
         */
        private void updateMsgCenterRemote(String sUid, int groupId, List<Option> options, final Callback callback) {
            // With no uid, or no options, nothing is sent and the callback runs at once on the
            // calling thread.
            if (TextUtils.isEmpty(sUid) || options == null || options.isEmpty()) {
                if (callback != null) {
                    callback.onResult(new AlarmResult());
                }
                return;
            }
            tagMsgCenterSet req = new tagMsgCenterSet();
            req.sUid = sUid;
            req.groupid = groupId;
            req.mapType = new HashMap<>();
            for (Option alarm : options) {
                // Each option maps its id to 1 when checked and 0 when not. If two options share
                // an id, the later one wins.
                req.mapType.put(alarm.id, (short) (alarm.checked ? 1 : 0));
            }

            priceAlarmClient.setPushAlarmButton(req).enqueue(new ResponseCallback<AlarmWupClient.SetPushAlarmButtonResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.SetPushAlarmButtonResult> request, Response<AlarmWupClient.SetPushAlarmButtonResult> response) {
                    AlarmResult result = new AlarmResult();
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.code;
                        tagMsgTotalButtonState state = response.data.rsp;
                        // The reply carries the master switch state after the change, which
                        // callers can read from isTotalEnabled.
                        if (state != null) {
                            result.setTotalEnabled(state.totalState == 1);
                        }
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * 关闭全部预警按钮
         *
         * @param sUid       用户ID
         * @param vecGroupid 需要关闭预警的APP
         * @param callback   回调函数
         */
        private void shutdownAlarmsRemote(String sUid, int[] vecGroupid, final Callback callback) {
            // This request carries no client info, unlike the price-alarm subscription requests.
            tagShutdownButton params = new tagShutdownButton();
            params.sUid = sUid;
            params.vecGroupid = vecGroupid;

            priceAlarmClient.shutdownAllAlarmButton(params).enqueue(new ResponseCallback<AlarmWupClient.ShutdownAllAlarmButtonResult>() {
                @Override
                public void onResponse(Request<AlarmWupClient.ShutdownAllAlarmButtonResult> request, Response<AlarmWupClient.ShutdownAllAlarmButtonResult> response) {
                    AlarmResult result = new AlarmResult();
                    if (response.isSuccess() && response.data != null) {
                        result.errorCode = response.data.code;
                    }
                    dispatchCallback(callback, result);
                }
            });
        }

        /**
         * 查询本地数据库的预警配置
         *
         * @param context  上下文
         * @param callback 回调函数
         */
        void queryAlarmStates(final Context context, final AlarmApi.Callback callback) {
            // Runs on a ThreadUtils worker so the database read stays off the calling thread. The
            // result is then posted back to the main thread.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    AlarmResult result = new AlarmResult();
                    // Success is reported even when no user is signed in. In that case the states
                    // map is empty, not null.
                    result.errorCode = 0;
                    Map<String, Boolean> map = new HashMap<>();

                    UserInfo2 userInfo = UserManager.getUserInfo(context);
                    if (userInfo != null) {
                        List<Item> items = MarketDatabase.getInstance(context).getAlarms(userInfo.uid);
                        for (Item item : items) {
                            String key = QuoteStyles.buildKey(item.id, item.title);
                            // When several rows build the same key, the first row's selected flag
                            // is kept and later rows are ignored.
                            if (map.containsKey(key)) {
                                continue;
                            }
                            map.put(key, item.selected);
                        }
                    }
                    result.setStates(map);
                    dispatchCallback(callback, result);
                }
            });
        }
    }
}
