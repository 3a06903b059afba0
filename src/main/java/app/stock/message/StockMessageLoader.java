/*
 * Fetches the current user's stock messages from the last 24 hours and delivers them as a
 * StockMessageResult on the main thread. fetchStockMessages gets a shared client, which builds the
 * request from user and device details and converts the response. Each path delivers exactly one
 * result, empty when there is no user or when the request fails.
 */
package app.stock.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velrodor.taf.protocol.SA.GetUserMsgExReq;
import com.velrodor.taf.protocol.SA.GetUsrGroupMsgRsp;
import com.velrodor.taf.protocol.SA.GroupStockInfo;
import com.velrodor.taf.protocol.SA.MsgInfo;
import com.velrodor.taf.protocol.SA.StockInfo;
import com.velrodor.taf.protocol.SA.UserGroupMsgRequestFactory;

import app.taf.DeviceInfo;

import java.util.ArrayList;

import user.UserManager;

import app.request.Request;
import app.request.Response;
import app.request.ResponseCallback;

import account.UserInfo2;

public class StockMessageLoader {

    public interface StockMessageCallback {
        void onResult(StockMessageResult result);
    }

    public static void fetchStockMessages(Context context, int size, StockMessageCallback callback) {
        StockMessageClient client = StockMessageClient.getInstance(context);
        client.requestMessages(context, size, callback);
    }

    private static class StockMessageClient {

        /**
         * volatile for the double-checked locking in getInstance.
         */
        private static volatile StockMessageClient instance;

        private Handler handler;
        private UserGroupMsgRequestFactory client;

        private StockMessageClient(Context context) {
            handler = new Handler(Looper.getMainLooper());
            client = new UserGroupMsgRequestFactory(context, "sadata_app");
        }

        /**
         * Posts through the main-looper Handler so results reach the UI thread; a null callback
         * receives nothing.
         */
        private void deliverResult(final StockMessageCallback callback, final StockMessageResult result) {
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }

        /**
         * The first caller's Context builds the shared client; later contexts are ignored.
         */
        static StockMessageClient getInstance(Context context) {
            if (instance == null) {
                synchronized (StockMessageClient.class) {
                    if (instance == null) {
                        instance = new StockMessageClient(context);
                    }
                }
            }
            return instance;
        }

        /**
         * The message types to include; the same array is assigned to every request.
         */
        private static int[] msgTypes = {1, 2, 3, 4, 5, 6, 25, 28, 31, 35, 36, 37, 38, 39, 40, 41, 42};

        /**
         * startTime is in seconds: with a current time of 100,000,000 ms, (100,000,000 −
         * 86,400,000) / 1000 gives 13,600.
         */
        private void requestMessages(Context context, int size, final StockMessageCallback callback) {
            UserInfo2 userInfo = UserManager.getUserInfo(context);
            // With no user info an empty result is delivered.
            if (userInfo == null) {
                deliverResult(callback, new StockMessageResult());
                return;
            }
            GetUserMsgExReq req = new GetUserMsgExReq();
            req.sUid = userInfo.uid;
            req.iSize = size;
            req.sXua = DeviceInfo.getXua(context);
            req.sGuid = DeviceInfo.getVGuid(context);
            req.vIncMsgType = msgTypes;
            // messages of the last 24 hours, in seconds
            req.startTime = (System.currentTimeMillis() - 24 * 60 * 60 * 1000) / 1000;

            client.getUserGroupMsgEx(req).execute(new ResponseCallback<UserGroupMsgRequestFactory.UserGroupMsgResult>() {
                @Override
                public void onResponse(Request<UserGroupMsgRequestFactory.UserGroupMsgResult> req, Response<UserGroupMsgRequestFactory.UserGroupMsgResult> resp) {
                    // A new result starts with code -1 and null items, so isSuccess stays false
                    // unless a non-empty response is copied in.
                    StockMessageResult result = new StockMessageResult();
                    // The outer response must succeed and carry ret 0 before its payload is read.
                    if (resp.isSuccess() && resp.data != null && resp.data.ret == 0) {
                        GetUsrGroupMsgRsp rsp = resp.data.rsp;
                        // When there are no grouped messages, items stays null rather than an
                        // empty list, so callers must handle null.
                        if (rsp != null && rsp.vMsgs != null && rsp.vMsgs.length > 0) {
                            result.code = rsp.iCode;
                            result.items = new ArrayList<>();
                            for (GroupStockInfo msg : rsp.vMsgs) {
                                if (msg == null) {
                                    continue;
                                }
                                StockMessageResult.StockMessageItem item = new StockMessageResult.StockMessageItem();
                                StockInfo stockInfo = msg.stGPInfo;
                                // A missing stock info leaves market, code and name at their
                                // defaults, but the item is still added.
                                if (stockInfo != null) {
                                    item.market = stockInfo.iMarket;
                                    item.stockCode = stockInfo.sGPCode;
                                    item.stockName = stockInfo.sGPName;
                                }
                                // Only each stock's first message is used; its time in seconds is
                                // scaled to milliseconds, so 90 becomes 90,000.
                                if (msg.vMsgs != null && msg.vMsgs.length > 0) {
                                    MsgInfo first = msg.vMsgs[0];
                                    item.digest = first.sDigest;
                                    item.title = first.sMTitle;
                                    item.time = first.iTime * 1000L;
                                }
                                result.items.add(item);
                            }
                            result.leftSize = rsp.iLeftSize;
                        }
                    }
                    // Called on every response path, including failures, with whatever was filled
                    // in.
                    deliverResult(callback, result);
                }
            });
        }
    }
}
