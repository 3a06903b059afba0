/*
 * Exposes five static request methods that each forward to one lazily created singleton client.
 * The client builds a protocol request from a NiuSanFilter, sends it asynchronously through
 * AiNiuSanService and hands a Result2 back on the main thread. Every request carries a header
 * filled from DeviceInfo for the stored context. Each response handler starts from code -90001 and
 * switches to 0 with data from NiuSanDataConverter only when the response, its data and its rsp
 * are all non-null and the response reports success. The singleton keeps the context it was first
 * created with, so the contexts passed to later calls are not used.
 */
package stock.niusan.convert;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.data.model.AnalysisData;
import app.data.model.ConfigItem;
import app.data.model.Industry;
import app.data.model.Quote;
import app.data.model.Sector;
import app.taf.DeviceInfo;
import bits.BitmaskEncoder;

import com.velrodor.taf.protocol.IndicatorSys.AiNiuSanService;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanRadarChartReq;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanReportPeriodReq;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockInfo;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockListRankReq;
import com.velrodor.taf.protocol.IndicatorSys.AINiuSanStockListRankRsp;
import com.velrodor.taf.protocol.IndicatorSys.IndexClientInfo;
import com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo;
import com.velrodor.taf.protocol.IndicatorSys.NiuSanSummaryListReq;
import com.velrodor.taf.protocol.IndicatorSys.Stock2NiuSanReq;

import java.util.List;

import rpc.Request;
import rpc.Response;
import rpc.ResponseCallback;

import user.UserManager;

import account.UserInfo2;

import app.util.AppContext;

/**
 * Callers never see NiuSanClient; each call resolves the singleton with the given context and
 * returns at once, and the result arrives later through the callback.
 */
public class NiuSanApi {

    /**
     * Requests radar chart data; filter.getNum() is sent as the number of radar areas, not as a
     * page size.
     */
    public static void getRadarChart(Context context, NiuSanFilter filter, NiuSanResultCallback<List<Industry>> callback) {
        NiuSanClient.getInstance(context).fetchRadarChart(filter, callback);
    }
    public static void getReportPeriods(Context context, NiuSanResultCallback<List<ConfigItem>> callback) {
        NiuSanClient.getInstance(context).fetchReportPeriods(callback);
    }
    /**
     * Requests one page of the ranked stock list; the Result2 also carries the server's total
     * count for paging.
     */
    public static void getStockListRank(Context context, NiuSanFilter filter, NiuSanResultCallback<List<AnalysisData>> callback) {
        NiuSanClient.getInstance(context).fetchStockListRank(filter, callback);
    }
    /**
     * Only the report date, focus flag, column and sort of the filter are sent, plus the current
     * user's uid.
     */
    public static void getSummaryList(Context context, NiuSanFilter filter, NiuSanResultCallback<List<Quote>> callback) {
        NiuSanClient.getInstance(context).fetchSummaryList(filter, callback);
    }
    /**
     * Looks up data for the stocks added to the filter with addStock; a filter without stock lists
     * sends no stock info.
     */
    public static void getStockNiuSan(Context context, NiuSanFilter filter, NiuSanResultCallback<List<Sector>> callback) {
        NiuSanClient.getInstance(context).fetchStockNiuSan(filter, callback);
    }

    /**
     * Holds the one service connection, context and main-thread handler shared by all requests;
     * every fetch method follows the same sequence of build, enqueue, convert and post.
     */
    private static class NiuSanClient {
        /**
         * volatile so that the double-checked locking in getInstance publishes a fully constructed
         * client to other threads.
         */
        private static volatile  NiuSanClient instance;
        private AiNiuSanService client;
        private Context context;
        private Handler handler;

        private NiuSanClient(Context context) {
            this.context = context;
            // Bound to the main looper so that postResult runs callbacks on the UI thread
            // regardless of the thread onResponse runs on.
            handler = new Handler(Looper.getMainLooper());
            client = new AiNiuSanService(context, "ai_niusan");
        }

        // Delivers the result on the main thread
        private void postResult(final NiuSanResultCallback callback, final Result2 result) {
            // A null callback means the caller ignores the result, so nothing is posted.
            if (callback == null) return;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }

        /**
         * Built fresh for each request; it identifies the device through DeviceInfo using the
         * stored context.
         */
        private IndexHeaderInfo buildHeader() {
            IndexHeaderInfo stHeader = new IndexHeaderInfo();
            stHeader.stClient = new IndexClientInfo();
            stHeader.stClient.sXua = DeviceInfo.getXua(context);
            stHeader.stClient.vGuid = DeviceInfo.getVGuid(context);
            return stHeader;
        }

        /**
         * The first null check skips the lock once the client exists, and the second check stops
         * two threads that both saw null from creating two clients. Only the first caller's
         * context, passed through AppContext.get, is kept.
         */
        private static NiuSanClient getInstance(Context context) {
            if (instance == null) {
                synchronized (NiuSanClient.class) {
                    if (instance == null) {
                        instance = new NiuSanClient(AppContext.get(context));
                    }
                }
            }
            return instance;
        }

        /**
         * Returns the logged-in user's uid, or an empty string when UserManager has no current
         * user, so the request field is never null.
         */
        private String getUid(Context context) {
            UserInfo2 user = UserManager.getCurrentUser(context);
            if (user != null) {
                return user.uid;
            }
            return "";
        }

        /**
         * The filter is read once here, so changing it after this call does not affect the request
         * already sent.
         */
        public void fetchRadarChart(NiuSanFilter filter, final NiuSanResultCallback<List<Industry>> callback) {
            AINiuSanRadarChartReq req = new AINiuSanRadarChartReq();
            req.stHeader = buildHeader();
            req.bFilterKcb = filter.isFilterKcb();
            req.bFilterCyb = filter.isFilterCyb();
            req.bFilterST = filter.isFilterST();
            req.bFilterSZ = filter.isFilterSZ();
            req.bFilterSH = filter.isFilterSH();
            req.bFilterBJ = filter.isFilterBJ();
            req.bOnlyGZ = filter.isOnlyGZ();
            req.bOnlyProfit = filter.isOnlyProfit();
            req.bFilterBombRisk = filter.isFilterBombRisk();
            req.reportDate = filter.getReportDate();
            req.niuSanType = filter.getNiuSanType();
            // The same num value is the page size in fetchStockListRank, so a filter shared
            // between the two calls needs it set before each call.
            req.radarAreaNum = filter.getNum();
            client.radarChart(req).enqueue(new ResponseCallback<AiNiuSanService.AiNiuSanRadarChartResult>() {
                @Override
                public void onResponse(Request<AiNiuSanService.AiNiuSanRadarChartResult> request, Response<AiNiuSanService.AiNiuSanRadarChartResult> response) {
                    Result2 result = new Result2();
                    // Error code kept unless a valid response arrives
                    result.setCode(-90001);
                    // All four checks must pass before rsp is read; if any fails, code stays
                    // -90001 and data stays null, so callers should test isSuccess before getData.
                    if (response != null && response.isSuccessful() && response.data != null && response.data.rsp != null) {
                        result.setCode(0);
                        result.setData(NiuSanDataConverter.toRadarChartList(response.data.rsp));
                    }
                    // Posted in both outcomes, so the callback fires once for each response.
                    postResult(callback, result);
                }
            });
        }

        /**
         * Needs no filter; only the device header is sent.
         */
        public void fetchReportPeriods(final NiuSanResultCallback<List<ConfigItem>> callback) {
            AINiuSanReportPeriodReq req = new AINiuSanReportPeriodReq();
            req.stHeader = buildHeader();
            client.reportPeriod(req).enqueue(new ResponseCallback<AiNiuSanService.AiNiuSanReportPeriodResult>() {
                @Override
                public void onResponse(Request<AiNiuSanService.AiNiuSanReportPeriodResult> request, Response<AiNiuSanService.AiNiuSanReportPeriodResult> response) {
                    Result2 result = new Result2();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.data != null && response.data.rsp != null) {
                        result.setCode(0);
                        result.setData(NiuSanDataConverter.toReportPeriodList(response.data.rsp));
                    }
                    postResult(callback, result);
                }
            });
        }

        /**
         * filter is final because the response handler reads its bitmap again to decode the rows.
         */
        public void fetchStockListRank(final NiuSanFilter filter, final NiuSanResultCallback<List<AnalysisData>> callback) {
            AINiuSanStockListRankReq req = new AINiuSanStockListRankReq();
            req.stHeader = buildHeader();
            req.bFilterKcb = filter.isFilterKcb();
            req.bFilterCyb = filter.isFilterCyb();
            req.bFilterST = filter.isFilterST();
            req.bFilterSZ = filter.isFilterSZ();
            req.bFilterSH = filter.isFilterSH();
            req.bFilterBJ = filter.isFilterBJ();
            req.bAISelected = filter.isSelected();
            req.bOnlyGZ = filter.isOnlyGZ();
            req.bOnlyProfit = filter.isOnlyProfit();
            req.bFilterBombRisk = filter.isFilterBombRisk();
            req.reportDate = filter.getReportDate();
            req.niuSanType = filter.getNiuSanType();
            req.eColumn = filter.getColumn();
            req.eSort = filter.getSort();
            // A null or zero-length bitmap leaves vBitmap unset instead of encoding an empty mask.
            if (filter.getBitmap() != null && filter.getBitmap().length > 0) {
                req.vBitmap = BitmaskEncoder.encodeBits(filter.getBitmap());
            }
            // nStart and nNum select the page, and totalNum in the response tells the caller how
            // far paging can go.
            req.nStart = filter.getStart();
            req.nNum = filter.getNum();
            client.stockListRank(req).enqueue(new ResponseCallback<AiNiuSanService.AiNiuSanStockListRankResult>() {
                @Override
                public void onResponse(Request<AiNiuSanService.AiNiuSanStockListRankResult> request, Response<AiNiuSanService.AiNiuSanStockListRankResult> response) {
                    Result2 result = new Result2();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.data != null && response.data.rsp != null) {
                        result.setCode(0);
                        AINiuSanStockListRankRsp rsp = response.data.rsp;
                        // The bitmap is read when the response arrives, so changing the filter's
                        // bitmap before then changes how the rows are converted.
                        List<AnalysisData> list = NiuSanDataConverter.toStockRankList(rsp, filter.getBitmap());
                        // total is set only here; every other fetch leaves it at 0.
                        result.setTotal(rsp.totalNum);
                        result.setData(list);
                    }
                    postResult(callback, result);
                }
            });
        }

        public void fetchSummaryList(NiuSanFilter filter, final NiuSanResultCallback<List<Quote>> callback) {
            NiuSanSummaryListReq req = new NiuSanSummaryListReq();
            req.stHeader = buildHeader();
            // The uid is looked up when each request is built, so a login change takes effect on
            // the next call.
            req.uid = getUid(context);
            req.reportDate = filter.getReportDate();
            req.bFocused = filter.isFocused();
            req.eColumn = filter.getColumn();
            req.eSort = filter.getSort();
            client.summaryList(req).enqueue(new ResponseCallback<AiNiuSanService.NiuSanSummaryListResult>() {
                @Override
                public void onResponse(Request<AiNiuSanService.NiuSanSummaryListResult> request, Response<AiNiuSanService.NiuSanSummaryListResult> response) {
                    Result2 result = new Result2();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.data != null && response.data.rsp != null) {
                        result.setCode(0);
                        result.setData(NiuSanDataConverter.toSummaryList(response.data.rsp));
                    }
                    postResult(callback, result);
                }
            });
        }

        public void fetchStockNiuSan(NiuSanFilter filter, final NiuSanResultCallback<List<Sector>> callback) {
            Stock2NiuSanReq req = new Stock2NiuSanReq();
            req.stHeader = buildHeader();
            // Markets and codes are paired by index up to the shorter list: 3 markets and 2 codes
            // send 2 stocks and drop the third market. If either list is null or the shorter one
            // is empty, vStockInfo keeps the request's default.
            if (filter.getMarkets() != null && filter.getCodes() != null) {
                int len = Math.min(filter.getMarkets().size(), filter.getCodes().size());
                if (len > 0) {
                    req.vStockInfo = new AINiuSanStockInfo[len];
                    for (int i = 0; i < len; i++) {
                        AINiuSanStockInfo stock = new AINiuSanStockInfo();
                        // Market ids are narrowed to short, so a value outside the short range
                        // wraps around.
                        stock.shtMarket = (short)filter.getMarkets().get(i).intValue();
                        stock.sCode = filter.getCodes().get(i);
                        req.vStockInfo[i] = stock;
                    }
                }
            }
            client.stock2NiuSan(req).enqueue(new ResponseCallback<AiNiuSanService.Stock2NiuSanResult>() {
                @Override
                public void onResponse(Request<AiNiuSanService.Stock2NiuSanResult> request, Response<AiNiuSanService.Stock2NiuSanResult> response) {
                    Result2 result = new Result2();
                    result.setCode(-90001);
                    if (response != null && response.isSuccessful() && response.data != null && response.data.rsp != null) {
                        result.setCode(0);
                        result.setData(NiuSanDataConverter.toStock2NiuSanList(response.data.rsp));
                    }
                    postResult(callback, result);
                }
            });
        }
    }
}
