package com.velrodor.market.alarm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.market.alarm.model.AlarmHistoryItem;
import com.velrodor.market.alarm.model.MarketAlarmSettingsData;
import com.velrodor.taf.protocol.HQExtend.HGetStockSortMsgReq;
import com.velrodor.taf.protocol.HQExtend.HGetUserMsgReq;
import com.velrodor.taf.protocol.HQExtend.HGetUserStockMsgReq;
import com.velrodor.taf.protocol.HQExtend.HQExtendClient;
import com.velrodor.taf.protocol.HQExtend.HStock;
import com.velrodor.taf.protocol.HQExtend.HStockSortMsg;
import com.velrodor.taf.protocol.HQExtend.HUserMsg;
import com.velrodor.taf.protocol.HQSys.HBatchDelSubReq;
import com.velrodor.taf.protocol.HQSys.HGetSubInfoReq;
import com.velrodor.taf.protocol.HQSys.HGetSubInfoRsp;
import com.velrodor.taf.protocol.HQSys.HGetUsrAllSubReq;
import com.velrodor.taf.protocol.HQSys.HQSysClient;
import com.velrodor.taf.protocol.HQSys.HStockInfo;
import com.velrodor.taf.protocol.HQSys.HSubInfo;
import com.velrodor.taf.protocol.HQSys.HSubPriceAlarmReq;
import com.velrodor.taf.rpc.TafCall;
import com.velrodor.taf.rpc.TafCallback;
import com.velrodor.taf.rpc.TafResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 预警管理
 */
public class MarketAlarmManager {
    /**
     * 预警消息结果回调接口
     */
    public interface AlarmResultCallback {
        /**
         * 回调预警消息结果
         *
         * @param result
         */
        void onResult(AlarmHistoryResult result);
    }

    /**
     * 预警消息顺序
     */
    public enum UPAlarmOrder {
        /**
         * 按时间顺序
         */
        UPAlarmOrderTime,
        /**
         * 按股票顺序
         */
        UPAlarmOrderStock,
    }

    /**
     * 订阅预警
     *
     * @param context
     * @param subscription
     * @param callback
     */
    public static void subscribePriceAlarm(Context context, AlarmSubscription subscription, AlarmResultCallback callback) {
        AlarmRequestHelper.getInstance(context).subscribePriceAlarm(subscription, callback);
    }

    /**
     * 取消预警订阅
     *
     * @param context
     * @param subscription
     * @param callback
     */
    public static void deleteSubscriptions(Context context, AlarmSubscription subscription, AlarmResultCallback callback) {
        AlarmRequestHelper.getInstance(context).deleteSubscriptions(subscription, callback);
    }

    /**
     * 获取用户的预警
     *
     * @param context
     * @param subscription
     * @param callback
     */
    public static void loadSubscriptions(Context context, AlarmSubscription subscription, AlarmResultCallback callback) {
        AlarmRequestHelper.getInstance(context).loadSubscriptions(subscription, callback);
    }

    /**
     * 加载用户收到的预警消息
     *
     * @param context
     * @param uid      用户id
     * @param order    消息按时间顺序还是股票顺序
     * @param lastTime 最后一条消息时间
     * @param callback
     */
    public static void loadUserMessages(Context context, String uid, UPAlarmOrder order, long lastTime, AlarmResultCallback callback) {
        AlarmRequestHelper.getInstance(context).loadUserMessages(uid, order, lastTime, callback);
    }

    /**
     * 加载用户某只股票收到的预警消息
     *
     * @param context
     * @param uid        用户id
     * @param stockMarket
     * @param stockCode
     * @param lastTime   最后一条消息时间
     * @param callback
     */
    public static void loadStockMessages(Context context, String uid, int stockMarket, String stockCode, long lastTime, AlarmResultCallback callback) {
        AlarmRequestHelper.getInstance(context).loadStockMessages(uid, stockMarket, stockCode, lastTime, callback);
    }

    /**
     * 预警消息获取辅助类，向服务端请求订阅和获取预警消息
     */
    private static class AlarmRequestHelper {
        private static AlarmRequestHelper instance;
        private HQSysClient priceAlarmClient;
        private HQExtendClient pushCacheClient;
        private Handler mainHandler;

        static AlarmRequestHelper getInstance(Context context) {
            if (instance == null) {
                synchronized (AlarmRequestHelper.class) {
                    if (instance == null) {
                        instance = new AlarmRequestHelper(context);
                    }
                }
            }
            return instance;
        }

        private AlarmRequestHelper(Context context) {
            priceAlarmClient = new HQSysClient(context, "hq_pricealarm");
            pushCacheClient = new HQExtendClient(context, "hq_pushcache");
            mainHandler = new Handler(Looper.getMainLooper());
        }

        /**
         * 订阅预警
         *
         * @param subscription 预警订阅数据
         * @param callback     回调
         */
        private void subscribePriceAlarm(AlarmSubscription subscription, final AlarmResultCallback callback) {
            HSubPriceAlarmReq req = new HSubPriceAlarmReq();
            req.eSubType = subscription.subType;
            req.shtMarket = (short) subscription.getMarket();
            req.sCode = subscription.getCode();
            req.sUid = subscription.uid;
            req.mParam = subscription.param;

            priceAlarmClient.subPriceAlarm(req).enqueue(new TafCallback<HQSysClient.SubPriceAlarmResponse>() {
                @Override
                public void onResponse(TafCall<HQSysClient.SubPriceAlarmResponse> call,
                        TafResponse<HQSysClient.SubPriceAlarmResponse> response) {
                    AlarmHistoryResult result = new AlarmHistoryResult();
                    if (response.isSuccessful() && response.data != null) {
                        result.code = response.data.ret;
                    }
                    dispatchResult(callback, result);
                }
            });
        }

        /**
         * 取消预警订阅
         *
         * @param subscription 预警订阅数据
         * @param callback     回调
         */
        private void deleteSubscriptions(AlarmSubscription subscription, final AlarmResultCallback callback) {
            if (subscription == null || TextUtils.isEmpty(subscription.uid)) {
                dispatchResult(callback, new AlarmHistoryResult());
                return;
            }
            HBatchDelSubReq req = new HBatchDelSubReq();
            req.sUid = subscription.uid;
            req.vStocks = new HStockInfo[subscription.size()];
            for (int i = 0; i < subscription.size(); ++i) {
                req.vStocks[i] = new HStockInfo((short) subscription.getMarket(i), subscription.getCode(i));
            }

            priceAlarmClient.batchDelSub(req).enqueue(new TafCallback<HQSysClient.BatchDelSubResponse>() {
                @Override
                public void onResponse(TafCall<HQSysClient.BatchDelSubResponse> call,
                        TafResponse<HQSysClient.BatchDelSubResponse> response) {
                    AlarmHistoryResult result = new AlarmHistoryResult();
                    if (response != null && response.isSuccessful() && response.data != null) {
                        result.code = response.data.ret;
                    }
                    dispatchResult(callback, result);
                }
            });
        }

        /**
         * 获取用户的预警
         *
         * @param subscription 预警订阅数据
         * @param callback     回调
         */
        private void loadSubscriptions(AlarmSubscription subscription, AlarmResultCallback callback) {
            if (subscription == null || TextUtils.isEmpty(subscription.uid)) {
                dispatchResult(callback, new AlarmHistoryResult());
                return;
            }
            if (subscription.size() == 0) {
                loadAllSubscriptions(subscription.uid, callback);
            } else {
                loadSubscription(subscription.uid, subscription.getMarket(), subscription.getCode(), callback);
            }
        }

        private void loadAllSubscriptions(String uid, final AlarmResultCallback callback) {
            HGetUsrAllSubReq req = new HGetUsrAllSubReq(uid);
            priceAlarmClient.getUsrAllSub(req).enqueue(new TafCallback<HQSysClient.GetUsrAllSubResponse>() {
                @Override
                public void onResponse(TafCall<HQSysClient.GetUsrAllSubResponse> call,
                        TafResponse<HQSysClient.GetUsrAllSubResponse> response) {
                    AlarmHistoryResult result = new AlarmHistoryResult();
                    if (response.isSuccessful() && response.data != null) {
                        result.code = response.data.ret;
                        if (result.code == 0 && response.data.rsp != null) {
                            HSubInfo[] subInfos = response.data.rsp.vSub;
                            if (subInfos != null) {
                                List<MarketAlarmSettingsData> mshList = new ArrayList<>(subInfos.length);
                                for (HSubInfo subInfo: subInfos) {
                                    MarketAlarmSettingsData msh = new MarketAlarmSettingsData(subInfo.mInfo);
                                    msh.market = subInfo.shtMarket;
                                    msh.code = subInfo.sCode;
                                    msh.name = subInfo.sName;
                                    mshList.add(msh);
                                }
                                result.setSettings(mshList);
                            }
                        }
                    }
                    dispatchResult(callback, result);
                }
            });
        }

        private void loadSubscription(String uid, int market, String code, final AlarmResultCallback callback) {
            HGetSubInfoReq req = new HGetSubInfoReq();
            req.sUid = uid;
            req.shtMarket = (short) market;
            req.sCode = code;
            req.vType = new int[0];
            priceAlarmClient.getSubInfo(req).enqueue(new TafCallback<HQSysClient.GetSubInfoResponse>() {
                @Override
                public void onResponse(TafCall<HQSysClient.GetSubInfoResponse> call,
                        TafResponse<HQSysClient.GetSubInfoResponse> response) {
                    AlarmHistoryResult result = new AlarmHistoryResult();
                    if (response.isSuccessful() && response.data != null) {
                        result.code = response.data.ret;
                        HGetSubInfoRsp subInfoRsp = response.data.rsp;
                        if (result.code == 0 && subInfoRsp != null) {
                            List<MarketAlarmSettingsData> mshList = new ArrayList<>(1);
                            mshList.add(new MarketAlarmSettingsData(subInfoRsp.mData));
                            result.setSettings(mshList);
                        }
                    }
                    dispatchResult(callback, result);
                }
            });
        }

        /**
         * 加载用户收到的预警消息
         *
         * @param uid      用户id
         * @param order    消息按时间顺序还是股票顺序
         * @param lastTime 最后一条消息时间
         * @param callback
         */
        private void loadUserMessages(String uid, UPAlarmOrder order, long lastTime, final AlarmResultCallback callback) {
            if (order == UPAlarmOrder.UPAlarmOrderTime) {
                HGetUserMsgReq req = new HGetUserMsgReq();
                req.sUid = uid;
                req.ePlatform = 2;
                req.iStart = lastTime / 1000;
                req.iNum = 20;
                pushCacheClient.getUserMsg(req).enqueue(new TafCallback<HQExtendClient.GetUserMsgResponse>() {
                    @Override
                    public void onResponse(TafCall<HQExtendClient.GetUserMsgResponse> call,
                            TafResponse<HQExtendClient.GetUserMsgResponse> response) {
                        AlarmHistoryResult result = new AlarmHistoryResult();
                        if (response.isSuccessful() && response.data != null) {
                            result.code = response.data.ret;
                            if (response.data.rsp != null && response.data.rsp.vMsg != null) {
                                List<AlarmHistoryItem> items = new ArrayList<>();
                                for (HUserMsg userMsg : response.data.rsp.vMsg) {
                                    AlarmHistoryItem item = new AlarmHistoryItem();
                                    item.stockName = userMsg.stStock.sName;
                                    item.stockCode = userMsg.stStock.sCode;
                                    item.stockMarket = userMsg.stStock.shtMarket;
                                    item.title = userMsg.sAppTitle;
                                    item.message = userMsg.sMsg;
                                    item.time = userMsg.lTime * 1000L;
                                    item.type = userMsg.iType;
                                    items.add(item);
                                }
                                result.setItems(items);
                            }
                        }
                        dispatchResult(callback, result);
                    }
                });
            } else {
                HGetStockSortMsgReq req = new HGetStockSortMsgReq();
                req.sUid = uid;
                req.ePlatform = 2;
                req.iStart = lastTime / 1000;
                req.iNum = 5;
                pushCacheClient.getStockSortMsg(req).enqueue(new TafCallback<HQExtendClient.GetStockSortMsgResponse>() {
                    @Override
                    public void onResponse(TafCall<HQExtendClient.GetStockSortMsgResponse> call,
                            TafResponse<HQExtendClient.GetStockSortMsgResponse> response) {
                        AlarmHistoryResult result = new AlarmHistoryResult();
                        if (response.isSuccessful() && response.data != null) {
                            result.code = response.data.ret;
                            if (response.data.rsp != null && response.data.rsp.vMsg != null) {
                                List<List<AlarmHistoryItem>> groupedItems = new ArrayList<>();
                                for (HStockSortMsg hStockSortMsg : response.data.rsp.vMsg) {
                                    if (hStockSortMsg.vMsg != null) {
                                        List<AlarmHistoryItem> items = new ArrayList<>();
                                        for (HUserMsg userMsg : hStockSortMsg.vMsg) {
                                            AlarmHistoryItem item = new AlarmHistoryItem();
                                            item.stockName = userMsg.stStock.sName;
                                            item.stockCode = userMsg.stStock.sCode;
                                            item.stockMarket = userMsg.stStock.shtMarket;
                                            item.title = userMsg.sAppTitle;
                                            item.message = userMsg.sMsg;
                                            item.time = userMsg.lTime * 1000L; // 秒转成毫秒
                                            item.type = userMsg.iType;
                                            items.add(item);
                                        }
                                        groupedItems.add(items);
                                    }
                                }
                                result.setGroupedItems(groupedItems);
                            }
                        }
                        dispatchResult(callback, result);
                    }
                });
            }
        }

        /**
         * 加载用户某只股票收到的预警消息
         *
         * @param uid        用户id
         * @param stockMarket
         * @param stockCode
         * @param lastTime   最后一条消息时间
         * @param callback
         */
        private void loadStockMessages(String uid, int stockMarket, String stockCode, long lastTime, final AlarmResultCallback callback) {
            HGetUserStockMsgReq req = new HGetUserStockMsgReq();
            req.sUid = uid;
            req.ePlatform = 2;
            req.iStart = lastTime / 1000;
            req.iNum = 20;
            HStock stock = new HStock();
            stock.shtMarket = (short) stockMarket;
            stock.sCode = stockCode;
            req.stStock = stock;
            pushCacheClient.getUserStockMsg(req).enqueue(new TafCallback<HQExtendClient.GetUserStockMsgResponse>() {
                @Override
                public void onResponse(TafCall<HQExtendClient.GetUserStockMsgResponse> call,
                        TafResponse<HQExtendClient.GetUserStockMsgResponse> response) {
                    AlarmHistoryResult result = new AlarmHistoryResult();
                    if (response.isSuccessful() && response.data != null) {
                        result.code = response.data.ret;
                        if (response.data.rsp != null && response.data.rsp.vMsg != null) {
                            List<AlarmHistoryItem> items = new ArrayList<>();
                            for (HUserMsg userMsg : response.data.rsp.vMsg) {
                                AlarmHistoryItem item = new AlarmHistoryItem();
                                item.stockName = userMsg.stStock.sName;
                                item.stockCode = userMsg.stStock.sCode;
                                item.stockMarket = userMsg.stStock.shtMarket;
                                item.title = userMsg.sAppTitle;
                                item.message = userMsg.sMsg;
                                item.time = userMsg.lTime * 1000L;
                                items.add(item);
                            }
                            result.setItems(items);
                        }
                    }
                    dispatchResult(callback, result);
                }
            });
        }

        private void dispatchResult(final AlarmResultCallback callback, final AlarmHistoryResult result) {
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }
    }
}
