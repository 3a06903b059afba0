/*
 * Sends a paged list query to a remote service and hands the parsed result back on the main
 * thread. The static query method passes every call to one shared ListRequester, which keeps the
 * client, a main-looper Handler, and the device guid and xua read when it is first built. Each
 * call fills a QueryListInfoReq, picks either a fixed default condition or a single-stock
 * condition, and enqueues it. The response callback turns the reply into a QueryResponse holding a
 * ListResult and posts it to the caller's QueryCallback.
 */
package app.list;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.taf.DeviceInfo;
import com.velrodor.taf.protocol.ListComm.ListInfo;
import com.velrodor.taf.protocol.ListComm.ListInfoClient;
import com.velrodor.taf.protocol.ListComm.QueryListCond;
import com.velrodor.taf.protocol.ListComm.QueryListInfoReq;
import com.velrodor.taf.protocol.ListComm.QueryListInfoResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;
import account.UserInfo;
import user.UserManager;
import app.util.AppContext;

public class ListQuery {

    /**
     * Returns at once, and the result arrives later through queryCallback. A null code asks for
     * the default list; any other code asks for the list of that market and code.
     */
    public static void query(Context context, int market, String code, int page, String ref, QueryCallback queryCallback) {
        ListRequester.getInstance(context).query(context, market, code, page, ref, queryCallback);
    }

    /**
     * Lazily built singleton. Its guid, xua and client come from the context of the first call, so
     * later contexts are used only for the uid lookup.
     */
    private static class ListRequester {
        private volatile static ListRequester instance;
        private ListInfoClient client;
        private Handler handler;
        private String guid;
        private String xua;

        private ListRequester(Context context) {
            handler = new Handler(Looper.getMainLooper());
            client = new ListInfoClient(context, "reportextapi");
            guid = DeviceInfo.getGuid(context);
            xua = DeviceInfo.getXua(context);
        }

        void query(Context context, int market, String code, int page, String ref, final QueryCallback queryCallback) {
            QueryListInfoReq req = new QueryListInfoReq();
            req.guid = guid;
            req.xua = xua;
            req.uid = getUid(context);
            // The page argument is sent as the request size, and ref is sent as the refer id.
            req.size = page;
            req.referId = ref;
            QueryListCond cond = new QueryListCond();
            // Only one condition map is set: the default ids go into the or_ field, and a single
            // stock goes into the and_ field.
            if (code == null) {
                cond.or_classType2ClassIds = buildDefaultCond();
            } else {
                cond.and_classType2ClassIds = buildStockCond(market, code);
            }
            req.queryListCond = cond;

            client.query(req).enqueue(new ResponseCallback<ListInfoClient.QueryListInfoResponse>() {
                @Override
                public void onResponse(Request<ListInfoClient.QueryListInfoResponse> request, Response<ListInfoClient.QueryListInfoResponse> response) {
                    // Starts empty, so on a failed call, a non-zero ret, or a missing rsp or data,
                    // the callback still fires but getData() returns null.
                    QueryResponse queryResponse = new QueryResponse();
                    if (response != null && response.isSuccessful()) {
                        ListInfoClient.QueryListInfoResponse queryResp = response.result;
                        if (queryResp != null) {
                            queryResponse.setCode(queryResp.ret);
                            if (queryResp.ret == 0 && queryResp.rsp != null && queryResp.rsp.data != null) {
                                queryResponse.setMessage(queryResp.rsp.message);

                                QueryListInfoResult result = queryResp.rsp.data;
                                ListResult listResult = new ListResult();
                                listResult.total = result.total;
                                listResult.status = result.status;
                                // list stays null when the server returns no rows, and null rows
                                // are skipped.
                                if (result.list != null && result.list.length > 0) {
                                    List<ListResult.ListGroup> list = new ArrayList<>();
                                    for (ListInfo row : result.list) {
                                        if (row != null) {
                                            list.add(new ListResult.ListGroup(row));
                                        }
                                    }
                                    listResult.list = list;
                                }
                                queryResponse.setData(listResult);
                            }
                        }
                    }
                    // Runs for every reply that reaches onResponse, whether it succeeded or not.
                    notifyCallback(queryCallback, queryResponse);
                }
            });

        }

        /**
         * Builds the and_ condition with one key. For example, market 1 and code "600000" give
         * stocks -> ["1_600000"].
         */
        public Map<String, String[]> buildStockCond(int market, String code) {
            Map<String, String[]> stockCond = new HashMap<>();
            stockCond.put("stocks", new String[]{market + "_" + code});
            return stockCond;
        }

        /**
         * Fixed class ids for each class type, used when no stock code is given and combined
         * through the or_ field.
         */
        public Map<String, String[]> buildDefaultCond() {
            Map<String, String[]> stockCond = new HashMap<>();
            stockCond.put("pzjh", new String[]{"1", "11", "36", "41", "42", "43", "44"});
            stockCond.put("rb", new String[]{"1", "2", "3", "4", "7", "99"});
            stockCond.put("knows", new String[]{"1", "2", "4", "6", "12", "14", "15"});
            return stockCond;
        }

        /**
         * Falls back to an empty uid when no user info is available.
         */
        public String getUid(Context context) {
            UserInfo userInfo = UserManager.getUserInfo(context);
            return userInfo == null ? "" : userInfo.uid;
        }

        /**
         * Posts to the main looper so callers may touch views; a null callback drops the result.
         */
        private void notifyCallback(final QueryCallback queryCallback, final QueryResponse response) {
            if (queryCallback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        queryCallback.onResult(response);
                    }
                });
            }
        }

        /**
         * Double-checked locking on the volatile field builds only one ListRequester, even when
         * several threads call at once.
         */
        private static ListRequester getInstance(Context context) {
            if (instance == null) {
                synchronized (ListRequester.class) {
                    if (instance == null) {
                        instance = new ListRequester(AppContext.get(context));
                    }
                }
            }
            return instance;
        }
    }
}
