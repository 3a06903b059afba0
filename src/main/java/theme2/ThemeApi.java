/*
 * Sends special-theme requests to a remote service and turns each reply into a ThemeResult that is
 * handed back to a ThemeSource. Each public static method forwards to one lazily created
 * ThemeClient, which holds the application context, a main-thread Handler and the protocol client.
 * Every client method builds a request with a fresh header from buildHeader, enqueues it, and in
 * the callback copies the return code and the non-null payload items into a new ThemeResult.
 * Results go through deliver, which posts source.setListener onto the main looper. When the reply
 * is missing or unsuccessful, the caller still gets a ThemeResult whose defaults mark it as
 * failed.
 */
package theme2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velrodor.taf.protocol.SpecialTheme.GetRecentDayThemeReq;
import com.velrodor.taf.protocol.SpecialTheme.GetRecentDayThemeRsp;
import com.velrodor.taf.protocol.SpecialTheme.HHeaderInfo;
import com.velrodor.taf.protocol.SpecialTheme.HLTThemeReq;
import com.velrodor.taf.protocol.SpecialTheme.HLThemeStock;
import com.velrodor.taf.protocol.SpecialTheme.HStock;
import com.velrodor.taf.protocol.SpecialTheme.HTSData;
import com.velrodor.taf.protocol.SpecialTheme.HTSDataReq;
import com.velrodor.taf.protocol.SpecialTheme.HTSDataRsp;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankData;
import com.velrodor.taf.protocol.SpecialTheme.HTSRankReq;
import com.velrodor.taf.protocol.SpecialTheme.HXSData;
import com.velrodor.taf.protocol.SpecialTheme.HXSDataReq;
import com.velrodor.taf.protocol.SpecialTheme.HXSRankData;
import com.velrodor.taf.protocol.SpecialTheme.HXSRankReq;
import com.velrodor.taf.protocol.SpecialTheme.RecentDayThemeNode;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.RecentDayThemeResult;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.TSDataNewThemeResult;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.TSDataResult;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.TSRankResult;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.ThemeLTResult;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.XSDataResult;
import com.velrodor.taf.protocol.SpecialTheme.SpecialThemeClient.XSRankResult;

import app.common.AppUtils;
import app.common.LogUtils;
import app.market.data.StockData;
import app.taf.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import user.UserManager;

import net.Request;
import net.Response;
import net.ResponseCallback;

import account.UserInfo2;

import app.util.AppContext;

/**
 * 专题服务Api
 */
public class ThemeApi {

    /**
     * Sends the same recent-day request as getRecentDayTheme and parses it the same way; the two
     * differ only in what they log, and the themes end up in ThemeResult.getThemes.
     */
    public static void getNewTheme(Context context, ThemeSource source) {
        ThemeClient.getInstance(context).getNewTheme(source);
    }

    public static void getRecentDayTheme(Context context, ThemeSource source) {
        ThemeClient.getInstance(context).getRecentDayTheme(source);
    }

    /**
     * Asks for data on one stock, or on a list of stocks when stock is null, for the fields
     * selected in bitmap. A null or empty bitmap returns an empty result at once, with no network
     * call.
     */
    public static void getTsData(Context context, StockData stock, List<StockData> stocks, int[] bitmap, ThemeSource source) {
        ThemeClient.getInstance(context).getTsData(stock, stocks, bitmap, source);
    }

    /**
     * iSort is copied into the request unchanged, and the rows come back in ThemeResult.getThemes.
     */
    public static void getTsDataNewThemeSorted(Context context, int[] bitmap, int iSort, ThemeSource source) {
        ThemeClient.getInstance(context).getTsDataNewTheme(bitmap, iSort, source);
    }

    /**
     * Same as the sorted variant with iSort fixed at 0.
     */
    public static void getTsDataNewTheme(Context context, int[] bitmap, ThemeSource source) {
        getTsDataNewThemeSorted(context, bitmap, 0, source);
    }

    /**
     * Pages through rank data for the given levels. The rows arrive in ThemeResult.getStockMap,
     * keyed by the integer keys of the reply map.
     */
    public static void getTsRank(Context context, int[] vLevel, int uiStart, int uiCount, ThemeSource source) {
        ThemeClient.getInstance(context).getTsRank(vLevel, uiStart, uiCount, source);
    }

    /**
     * The result carries at most two themes, read through getHotTheme and getLimitTheme.
     */
    public static void getStockThemes(Context context, int market, String sCode, ThemeSource source) {
        ThemeClient.getInstance(context).getStockThemes(market, sCode, source);
    }

    /**
     * A null or empty sCode sends the request with no stock. The page is read from getDataList,
     * and isEnd tells whether more pages follow.
     */
    public static void getHxsData(Context context, int market, String sCode, int date, int uiStart, int uiCount, ThemeSource source) {
        ThemeClient.getInstance(context).getHxsData(market, sCode, date, uiStart, uiCount, source);
    }

    /**
     * Paged rank request; the rows land in getRankList, and isEnd reports whether the service
     * flagged the last page.
     */
    public static void getHxsRank(Context context, int column, int uiStart, int uiCount, ThemeSource source) {
        ThemeClient.getInstance(context).getHxsRank(column, uiStart, uiCount, source);
    }


    /**
     * Process-wide holder of the protocol client. Every request shares it, and replies reach
     * callers only through deliver, except for the early empty-bitmap returns.
     */
    private static class ThemeClient {
        /**
         * Marked volatile so that the double-checked locking in getInstance never hands another
         * thread a partly built client.
         */
        private static volatile ThemeClient instance;

        /**
         * Bound to the main looper in the constructor, so every listener invoked through deliver
         * runs on the main thread.
         */
        private Handler handler;
        private SpecialThemeClient protocolClient;
        /**
         * The application context chosen in getInstance, read by buildHeader for device and user
         * data on each request.
         */
        private Context context;

        private ThemeClient(Context context) {
            this.context = context;
            this.handler = new Handler(Looper.getMainLooper());
            this.protocolClient = new SpecialThemeClient(context, "specialTheme");
        }

        /**
         * Creates the client only on the first call, from AppContext.getApplicationContext of the
         * given context. The context arguments of every later call are ignored.
         */
        private static ThemeClient getInstance(Context context) {
            // The first check skips the lock once the client exists. The second check, inside the
            // lock, stops two threads that both saw null from building two clients.
            if (instance == null) {
                synchronized (ThemeClient.class) {
                    if (instance == null) {
                        instance = new ThemeClient(AppContext.getApplicationContext(context));
                    }
                }
            }
            return instance;
        }


        void getNewTheme(ThemeSource source) {
            GetRecentDayThemeReq req = new GetRecentDayThemeReq();
            req.headerInfo = buildHeader();
            protocolClient.createRecentDayThemeRequest(req)
                    .enqueue(new ResponseCallback<RecentDayThemeResult>() {
                        @Override
                        public void onResponse(Request<RecentDayThemeResult> request, Response<RecentDayThemeResult> response) {
                            // Starts with retCode -90001 and no themes, so a missing or failed
                            // reply still reaches the source as a non-success result.
                            ThemeResult result = new ThemeResult();
                            // Without a usable reply the return code is never set, and the default
                            // from ThemeResult stays in place.
                            if (response != null && response.isSuccessful() && response.result != null) {
                                RecentDayThemeResult res = response.result;
                                // The code is kept even when it is non-zero, so the caller can
                                // tell a service error from a transport failure, which leaves
                                // -90001.
                                result.setRetCode(res.returnCode);
                                GetRecentDayThemeRsp rsp;
                                // Assigning rsp inside the condition lets the null check and the
                                // length check share one expression. An empty list leaves themes
                                // null rather than empty.
                                if(res.returnCode == 0 && (rsp = res.response) != null && rsp.vRecentDayTheme != null
                                        && rsp.vRecentDayTheme.length > 0) {
                                    List<ThemeStock> themes = new ArrayList<>();
                                    for (RecentDayThemeNode node : res.response.vRecentDayTheme) {
                                        // Null nodes are skipped, so the list can be shorter than
                                        // the reply array; for example, three nodes with one null
                                        // give two themes.
                                        if(node != null) {
                                            themes.add(new ThemeStock(node));
                                        }
                                    }
                                    result.setThemes(themes);
                                    LogUtils.log("getNewTheme success data length=" + themes.size());
                                } else {
                                    LogUtils.log("getNewTheme success data is empty ret=" + result.getRetCode());
                                }
                            } else {
                                LogUtils.log("getNewTheme failed");
                            }
                            // Reached on every branch of the callback, so each reply yields one
                            // delivery even when it carries no data.
                            deliver(source, result);
                        }
                    });
        }

        void getRecentDayTheme(ThemeSource source) {
            GetRecentDayThemeReq req = new GetRecentDayThemeReq();
            req.headerInfo = buildHeader();
            // Logged only here; the request and the parsing below match getNewTheme.
            LogUtils.log("getRecentDayTheme start");
            protocolClient.createRecentDayThemeRequest(req)
                    .enqueue(new ResponseCallback<RecentDayThemeResult>() {
                        @Override
                        public void onResponse(Request<RecentDayThemeResult> request, Response<RecentDayThemeResult> response) {
                            // Same defaults as in getNewTheme: a failed reply is delivered with
                            // retCode -90001 and null themes.
                            ThemeResult result = new ThemeResult();
                            if (response != null && response.isSuccessful() && response.result != null) {
                                RecentDayThemeResult res = response.result;
                                result.setRetCode(res.returnCode);
                                GetRecentDayThemeRsp rsp;
                                if(res.returnCode == 0 && (rsp = res.response) != null && rsp.vRecentDayTheme != null
                                        && rsp.vRecentDayTheme.length > 0) {
                                    List<ThemeStock> themes = new ArrayList<>();
                                    for (RecentDayThemeNode node : res.response.vRecentDayTheme) {
                                        if(node != null) {
                                            themes.add(new ThemeStock(node));
                                        }
                                    }
                                    result.setThemes(themes);
                                    LogUtils.log("getRecentDayTheme success data length=" + themes.size());
                                } else {
                                    LogUtils.log("getRecentDayTheme success data is empty ret=" + result.getRetCode());
                                }
                            } else {
                                LogUtils.log("getRecentDayTheme failed");
                            }
                            // Delivered on every branch, exactly as in getNewTheme.
                            deliver(source, result);
                        }
                    });
        }

        void getTsData(StockData stock, List<StockData> stocks, int[] bitmap, ThemeSource source) {
            // An empty bitmap hands an empty ThemeResult to the source on the calling thread, not
            // through deliver and its main-thread post, and nothing is sent.
            if (bitmap == null || bitmap.length == 0) {
                if (source != null) {
                    source.setListener(new ThemeResult());
                }
                return;
            }

            HTSDataReq req = new HTSDataReq();
            req.headerInfo = buildHeader();
            // A single stock takes priority over the list and goes into block. When both are
            // absent, the request carries neither block nor vStock.
            if(stock != null) {
                req.block = new HStock(stock.market, stock.code, null);
            } else if (stocks != null && !stocks.isEmpty()) {
                // Copies each StockData into an HStock with a null third argument, keeping list
                // order. Elements must be non-null, because market and code are read directly.
                HStock[] vStock = new HStock[stocks.size()];
                for(int i = 0; i < stocks.size(); i++) {
                    StockData tmp = stocks.get(i);
                    vStock[i] = new HStock(tmp.market, tmp.code, null);
                }
                req.vStock = vStock;
            }
            // The int bitmap is converted for the wire by AppUtils.toBitmaskBytes. The original
            // int array is captured by the callback and given to each ThemeStock.
            req.vBitmap = AppUtils.toBitmaskBytes(bitmap);
            protocolClient.createTSDataRequest(req).enqueue(new ResponseCallback<TSDataResult>() {
                @Override
                public void onResponse(Request<TSDataResult> request, Response<TSDataResult> response) {
                    ThemeResult result = new ThemeResult();
                    if (response != null && response.isSuccessful() && response.result != null) {
                        TSDataResult res = response.result;
                        result.setRetCode(res.returnCode);
                        // Themes are set only when the code is 0 and vStock has rows. Otherwise
                        // getThemes stays null, though the return code is still recorded.
                        if(res.returnCode == 0
                                && res.response != null
                                && res.response.vStock != null
                                && res.response.vStock.length > 0) {
                            // This list belongs to the callback and is separate from the stocks
                            // parameter, which is not read again after the request is built.
                            List<ThemeStock> stocks = new ArrayList<>();
                            for(HTSData stock : response.result.response.vStock) {
                                if(stock != null) {
                                    stocks.add(new ThemeStock(stock, bitmap));
                                }
                            }
                            result.setThemes(stocks);
                        }
                    }
                    deliver(source, result);
                }
            });
        }

        void getTsDataNewTheme(int[] bitmap, int iSort, ThemeSource source) {
            // Same early empty result as getTsData: it is delivered synchronously to the source
            // and no request is made.
            if (bitmap == null || bitmap.length == 0) {
                if (source != null) {
                    source.setListener(new ThemeResult());
                }
                return;
            }

            HTSDataReq req = new HTSDataReq();
            req.headerInfo = buildHeader();
            // Unlike getTsData, no stock or list is set; only the bitmap and the sort value go
            // out.
            req.vBitmap = AppUtils.toBitmaskBytes(bitmap);
            req.iSort = iSort;
            LogUtils.log("getTSDataNewTheme start");
            protocolClient.createTSDataNewThemeRequest(req)
                    .enqueue(new ResponseCallback<TSDataNewThemeResult>() {
                @Override
                public void onResponse(Request<TSDataNewThemeResult> request, Response<TSDataNewThemeResult> response) {
                    ThemeResult result = new ThemeResult();
                    if (response != null && response.isSuccessful() && response.result != null) {
                        TSDataNewThemeResult res = response.result;
                        result.setRetCode(res.returnCode);
                        HTSDataRsp rsp;
                        if(res.returnCode == 0 && (rsp = res.response) != null && rsp.vStock != null
                                && rsp.vStock.length > 0) {
                            List<ThemeStock> stocks = new ArrayList<>();
                            for(HTSData stock : res.response.vStock) {
                                if(stock != null) {
                                    // fromHTSData may return null, and such entries are dropped,
                                    // just like null array items.
                                    ThemeStock st = ThemeStock.fromHTSData(stock, bitmap);
                                    if(st != null) {
                                        stocks.add(st);
                                    }
                                }
                            }
                            result.setThemes(stocks);
                            LogUtils.log("getTSDataNewTheme success data length=" + stocks.size());
                        } else {
                            LogUtils.log("getTSDataNewTheme success data is empty ret=" + result.getRetCode());
                        }
                    } else {
                        LogUtils.log("getTSDataNewTheme failed");
                    }
                    // Delivered on every branch, with the failure and empty cases told apart only
                    // by the log line and retCode.
                    deliver(source, result);
                }
            });
        }

        void getTsRank(int[] vLevels, int uiStart, int uiCount, ThemeSource source) {
            HTSRankReq req = new HTSRankReq();
            req.headerInfo = buildHeader();
            // vLevels goes into the request as given, with no checks, while uiStart and uiCount
            // select the page.
            req.vLevel = vLevels;
            req.uiStart = uiStart;
            req.uiCount = uiCount;
            protocolClient.createTSRankRequest(req).enqueue(new ResponseCallback<TSRankResult>() {
                @Override
                public void onResponse(Request<TSRankResult> request, Response<TSRankResult> response) {
                    ThemeResult result = new ThemeResult();
                    if (response != null && response.isSuccessful() && response.result != null) {
                        TSRankResult res = response.result;
                        result.setRetCode(res.returnCode);
                        if(res.returnCode == 0
                                && res.response != null
                                && res.response.mapData != null
                                && !res.response.mapData.isEmpty()) {
                            // Keys whose value array is null or empty are left out of the map. A
                            // key whose rows all lack stTS still gets an empty list.
                            Map<Integer, List<StockData>> map = new HashMap<>();
                            for(Map.Entry<Integer, HTSRankData[]> entry : res.response.mapData.entrySet()) {
                                if(entry != null) {
                                    HTSRankData[] vData = entry.getValue();
                                    if(vData != null && vData.length > 0) {
                                        List<StockData> datas = new ArrayList<>();
                                        for(HTSRankData rank : vData) {
                                            if(rank != null && rank.stTS != null) {
                                                // Each row that has stTS becomes a new StockData
                                                // holding market, code, name, price and change
                                                // ratio. Rows without stTS are dropped.
                                                StockData data = new StockData();
                                                data.market = rank.stTS.market;
                                                data.code = rank.stTS.sCode;
                                                data.name = rank.stTS.sName;
                                                data.nowPrice = rank.dPrice;
                                                // dChg is divided by 100.0; for example, 250 becomes
                                                // 2.5.
                                                data.changeRatio = rank.dChg / 100.0;
                                                datas.add(data);
                                            }
                                        }
                                        map.put(entry.getKey(), datas);
                                    }
                                }
                            }
                            // Set only on success with a non-empty map, so getStockMap stays null
                            // in every other case.
                            result.setStockMap(map);
                        }
                    }
                    deliver(source, result);
                }
            });
        }

        void getStockThemes(int market, String sCode, ThemeSource source) {
            HLTThemeReq req = new HLTThemeReq();
            req.headerInfo = buildHeader();
            req.market = market;
            req.sCode = sCode;
            protocolClient.createThemeLTRequest(req)
                    .enqueue(new ResponseCallback<ThemeLTResult>() {
                        @Override
                        public void onResponse(Request<ThemeLTResult> request, Response<ThemeLTResult> response) {
                            ThemeResult result = new ThemeResult();
                            if (response != null && response.isSuccessful() && response.result != null) {
                                ThemeLTResult res = response.result;
                                result.setRetCode(res.returnCode);
                                // Each of the two themes is set only when its entry is present
                                // with a non-empty sCode. The first argument to ThemeStock is 1
                                // for hylt and 2 for rqlt.
                                if(res.returnCode == 0
                                        && res.response != null) {
                                    HLThemeStock st;
                                    if(res.response.hylt != null && !TextUtils.isEmpty(res.response.hylt.sCode)) {
                                        st = res.response.hylt;
                                        result.setHotTheme(new ThemeStock(1, st));
                                    }
                                    if(res.response.rqlt != null && !TextUtils.isEmpty(res.response.rqlt.sCode)) {
                                        st = res.response.rqlt;
                                        result.setLimitTheme(new ThemeStock(2, st));
                                    }
                                }
                            }
                            deliver(source, result);
                        }
                    });
        }

        void getHxsData(int market, String sCode, int lDate, int uiStart, int uiCount, ThemeSource source) {
            HXSDataReq req = new HXSDataReq();
            req.headerInfo = buildHeader();
            // Without a code the request carries no vStock field at all, rather than an empty
            // array.
            if(!TextUtils.isEmpty(sCode)) {
                req.vStock = new HStock[]{new HStock(market, sCode, null)};
            }
            req.uiStart = uiStart;
            req.uiCount = uiCount;
            // The int date parameter is stored in lDate as given.
            req.lDate = lDate;

            protocolClient.createXSDataRequest(req).enqueue(new ResponseCallback<XSDataResult>() {
                @Override
                public void onResponse(Request<XSDataResult> request, Response<XSDataResult> response) {
                    ThemeResult result = new ThemeResult();
                    if (response != null && response.isSuccessful() && response.result != null) {
                        XSDataResult res = response.result;
                        result.setRetCode(res.returnCode);
                        if(res.returnCode == 0 && res.response != null) {
                            // end is copied whenever the call succeeds, even when there are no
                            // rows. On failure it stays true from ThemeResult, so a caller paging
                            // until isEnd stops.
                            result.setEnd(res.response.bEnd);
                            // dataList stays null when the page is empty; null rows inside a page
                            // are skipped.
                            if(res.response.vData != null && res.response.vData.length > 0) {
                                List<ThemeStock> stocks = new ArrayList<>();
                                for (HXSData data : res.response.vData) {
                                    if(data != null) {
                                        stocks.add(new ThemeStock(data));
                                    }
                                }
                                result.setDataList(stocks);
                            }
                        }
                    }
                    deliver(source, result);
                }
            });
        }

        void getHxsRank(int column, int uiStart, int uiCount, ThemeSource source) {
            HXSRankReq req = new HXSRankReq();
            req.headerInfo = buildHeader();
            req.iColumn = column;
            req.uiStart = uiStart;
            req.uiCount = uiCount;
            protocolClient.createXSRankRequest(req).enqueue(new ResponseCallback<XSRankResult>() {
                @Override
                public void onResponse(Request<XSRankResult> request, Response<XSRankResult> response) {
                    ThemeResult result = new ThemeResult();
                    if (response != null && response.isSuccessful() && response.result != null) {
                        XSRankResult res = response.result;
                        result.setRetCode(res.returnCode);
                        if(res.returnCode == 0 && res.response != null) {
                            // Same paging rule as getHxsData: end is taken from the reply only on
                            // success and otherwise stays true.
                            result.setEnd(res.response.bEnd);
                            if(res.response.vData != null && res.response.vData.length > 0) {
                                List<ThemeStock> stocks = new ArrayList<>();
                                for (HXSRankData data : res.response.vData) {
                                    // Rows whose stData is missing are skipped, and each
                                    // ThemeStock is built from stData alone.
                                    if(data != null && data.stData != null) {
                                        stocks.add(new ThemeStock(data.stData));
                                    }
                                }
                                result.setRankList(stocks);
                            }
                        }
                    }
                    deliver(source, result);
                }
            });
        }

        /**
         * Built fresh for every request, so a login or logout between calls changes sUser. When
         * there is no user, sUser is left at the HHeaderInfo default.
         */
        private HHeaderInfo buildHeader() {
            HHeaderInfo header = new HHeaderInfo();
            header.vGuid = DeviceInfo.getVGuid(context);
            header.sXua = DeviceInfo.getXua(context);
            UserInfo2 userInfo = UserManager.getUserInfo(context);
            if (userInfo != null) {
                header.sUser = userInfo.uid;
            }
            return header;
        }

        /**
         * Posts to the main-thread handler, so the listener runs on the main thread after this
         * method returns. A null source drops the result, although the request was still sent.
         */
        private void deliver(final ThemeSource source, final ThemeResult result) {
            if(source != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        source.setListener(result);
                    }
                });
            }
        }
    }
}
