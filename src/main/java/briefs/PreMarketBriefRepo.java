/*
 * Fetches pre-market briefs through a protocol client and turns each protocol response into a
 * BriefResult. Each of the three static entry points gets a lazily created singleton bound to the
 * application context and calls a private request method. Each request method builds a fresh
 * header from user and device info and enqueues an asynchronous request. Its response handler maps
 * the protocol objects into BriefResult and BriefDetail and hands the result to the callback on
 * the main thread. A result is marked code 0 only when the response, its data and its inner
 * response are all non-null and isSuccess holds. Otherwise the callback still gets a result
 * carrying the default failing code.
 */
package briefs;

import android.content.Context;

import app.chat.util.AppUtils;
import app.util.AppContext;
import com.velrodor.base.utils.ThreadUtils;
import app.market.data.StockData;
import app.net.Request;
import app.net.Response;
import app.net.ResponseCallback;
import app.taf.DeviceInfo;
import app.util.MathUtils;

import com.velrodor.taf.protocol.TP.GetLatestPreMarketBriefReq;
import com.velrodor.taf.protocol.TP.GetLatestPreMarketBriefRsp;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefDetailReq;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefDetailRsp;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefPageReq;
import com.velrodor.taf.protocol.TP.GetPreMarketBriefPageRsp;
import com.velrodor.taf.protocol.TP.HBrief;
import com.velrodor.taf.protocol.TP.HHeaderInfo;
import com.velrodor.taf.protocol.TP.HPreMarketBriefSimple;
import com.velrodor.taf.protocol.TP.HStock;
import com.velrodor.taf.protocol.TP.PreMarketBriefApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PreMarketBriefRepo {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static PreMarketBriefRepo instance = null;

    private Context context;
    private PreMarketBriefApi protocol;

    private PreMarketBriefRepo(Context context) {
        this.context = context;
        // One protocol client per singleton, created with a fixed string argument and reused for
        // every request.
        this.protocol = new PreMarketBriefApi(context, "tp_pmb");
    }

    /**
     * Posts the result to the main thread so callbacks can update views directly. With a null
     * callback the result is dropped silently.
     */
    private void dispatchCallback(final BriefCallback callback, final BriefResult result) {
        if (callback != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Built anew for each request, so the current user id and device values are read at request
     * time rather than cached.
     */
    private HHeaderInfo buildHeader(Context context) {
        HHeaderInfo header = new HHeaderInfo();
        header.sUser = AppUtils.getCurrentUserId(context);
        header.sTeamId = DeviceInfo.getTeamId(context);
        header.sXua = DeviceInfo.getXua(context);
        header.vGuid = DeviceInfo.getVGuid(context);
        return header;
    }

    /**
     * 获取最新的盘前简报
     */
    public static void fetchLatest(Context context, BriefCallback callback) {
        PreMarketBriefRepo repo = getInstance(context);
        repo.requestLatest(callback);
    }

    /**
     * Result carries the detail with content id, titles, sorted stocks and create time. It sets no
     * content items or insight.
     */
    private void requestLatest(final BriefCallback callback) {
        GetLatestPreMarketBriefReq req = new GetLatestPreMarketBriefReq();
        req.stHeader = buildHeader(context);

        Request<PreMarketBriefApi.GetLatestPreMarketBriefResult> request = protocol.getLatestPreMarketBrief(req);
        request.enqueue(new ResponseCallback<PreMarketBriefApi.GetLatestPreMarketBriefResult>() {

            @Override
            public void onResponse(Request<PreMarketBriefApi.GetLatestPreMarketBriefResult> request, Response<PreMarketBriefApi.GetLatestPreMarketBriefResult> response) {
                BriefResult result = new BriefResult();
                // Any missing layer or a failed response skips parsing, leaving the result at its
                // default failing code with no detail.
                if (response != null && response.isSuccess() && response.data != null && response.data.response != null) {
                    result.setCode(0);
                    // 解析
                    GetLatestPreMarketBriefRsp rsp = response.data.response;
                    result.setMessage(rsp.message);
                    // A successful response without data still yields code 0, but getDetail()
                    // returns null, so callers must check both.
                    if (rsp.data != null) {
                        BriefResult.BriefDetail detail = new BriefResult.BriefDetail();

                        detail.setContentId(rsp.data.contentId);
                        // A null or empty title array leaves titles null rather than an empty
                        // list. Arrays.asList gives a fixed-size list backed by the protocol
                        // array.
                        if (rsp.data.titleList != null && rsp.data.titleList.length > 0) {
                            detail.setTitles(Arrays.asList(rsp.data.titleList));
                        }
                        if (rsp.data.sortedStockList != null && rsp.data.sortedStockList.length > 0) {
                            List<StockData> stocks = new ArrayList<>();
                            // Copies only market, code, name, change ratio and type from each
                            // protocol stock into a new StockData.
                            for (HStock block : rsp.data.sortedStockList) {
                                StockData data = new StockData();
                                data.market = block.shtMarket;
                                data.code = block.sCode;
                                data.name = block.sName;
                                data.changeRatio = block.chgRatio;
                                data.type = block.type;
                                stocks.add(data);
                            }

                            if (!stocks.isEmpty()) {
                                // Orders stocks by type ascending. For example, types 2, 0, 1
                                // become 0, 1, 2. Collections.sort is stable, so stocks of equal
                                // type keep the server order.
                                Collections.sort(stocks, new Comparator<StockData>() {
                                    @Override
                                    public int compare(StockData lhs, StockData rhs) {
                                        return MathUtils.compareLong(lhs.type, rhs.type);
                                    }
                                });
                            }

                            detail.setStocks(stocks);
                        }
                        // Copied as is, so a missing server time shows up as whatever default the
                        // protocol field holds.
                        detail.setCreateTime(rsp.data.createTime);

                        result.setDetail(detail);
                    }
                }
                dispatchCallback(callback, result);
            }
        });
    }

    /**
     * 盘前晚报详情
     */
    public static void fetchDetail(Context context, String contentId, BriefCallback callback) {
        PreMarketBriefRepo repo = getInstance(context);
        repo.requestDetail(contentId, callback);
    }

    /**
     * Result carries content items, sorted stocks and the plain insight. It does not set content
     * id, titles or create time, so callers keep those from the list or latest entry.
     */
    private void requestDetail(String contentId, final BriefCallback callback) {
        GetPreMarketBriefDetailReq req = new GetPreMarketBriefDetailReq();
        req.stHeader = buildHeader(context);
        // Passed through unchanged. No check is made here for a null or empty id.
        req.contentId = contentId;

        Request<PreMarketBriefApi.GetPreMarketBriefDetailResult> request = protocol.getPreMarketBriefDetail(req);
        request.enqueue(new ResponseCallback<PreMarketBriefApi.GetPreMarketBriefDetailResult>() {
            @Override
            public void onResponse(Request<PreMarketBriefApi.GetPreMarketBriefDetailResult> request, Response<PreMarketBriefApi.GetPreMarketBriefDetailResult> response) {
                BriefResult result = new BriefResult();
                if (response != null && response.isSuccess() && response.data != null && response.data.response != null) {
                    result.setCode(0);
                    // 解析
                    GetPreMarketBriefDetailRsp rsp = response.data.response;
                    result.setMessage(rsp.message);
                    if (rsp.data != null) {
                        BriefResult.BriefDetail detail = new BriefResult.BriefDetail();

                        // Each protocol brief becomes one BriefItem with its title and content, in
                        // server order. An empty array leaves the content list null.
                        if (rsp.data.content != null && rsp.data.content.length > 0) {
                            List<BriefResult.BriefItem> items = new ArrayList<>();
                            for (HBrief brief : rsp.data.content) {
                                BriefResult.BriefItem item = new BriefResult.BriefItem();
                                item.setTitle(brief.title);
                                item.setContent(brief.content);
                                items.add(item);
                            }
                            detail.setContent(items);
                        }
                        // Same mapping and type-ascending stable sort as in requestLatest. The two
                        // blocks must be changed together to stay consistent.
                        if (rsp.data.sortedStockList != null && rsp.data.sortedStockList.length > 0) {
                            List<StockData> stocks = new ArrayList<>();
                            for (HStock block : rsp.data.sortedStockList) {
                                StockData data = new StockData();
                                data.market = block.shtMarket;
                                data.code = block.sCode;
                                data.name = block.sName;
                                data.changeRatio = block.chgRatio;
                                data.type = block.type;
                                stocks.add(data);
                            }

                            if (!stocks.isEmpty()) {
                                Collections.sort(stocks, new Comparator<StockData>() {
                                    @Override
                                    public int compare(StockData lhs, StockData rhs) {
                                        return MathUtils.compareLong(lhs.type, rhs.type);
                                    }
                                });
                            }

                            detail.setStocks(stocks);
                        }
                        // Only the plain insight is stored. richInsight is left null by this
                        // method.
                        detail.setInsight(rsp.data.insight);

                        result.setDetail(detail);
                    }
                }
                dispatchCallback(callback, result);
            }
        });
    }

    /**
     * 盘前晚报列表
     */
    private void requestPage(int page, final BriefCallback callback) {
        // Result carries only the briefs list. Each entry has content id, titles and create time,
        // and no stocks, content or insight.
        GetPreMarketBriefPageReq req = new GetPreMarketBriefPageReq();
        req.stHeader = buildHeader(context);
        // The page number goes to the server unchanged. Whether numbering starts at 0 or 1 is
        // decided by the server.
        req.pageNum = page;

        Request<PreMarketBriefApi.GetPreMarketBriefPageResult> request = protocol.getPreMarketBriefPage(req);
        request.enqueue(new ResponseCallback<PreMarketBriefApi.GetPreMarketBriefPageResult>() {
            @Override
            public void onResponse(Request<PreMarketBriefApi.GetPreMarketBriefPageResult> request, Response<PreMarketBriefApi.GetPreMarketBriefPageResult> response) {
                BriefResult result = new BriefResult();
                if (response != null && response.isSuccess() && response.data != null && response.data.response != null) {
                    result.setCode(0);
                    // 解析
                    GetPreMarketBriefPageRsp rsp = response.data.response;
                    result.setMessage(rsp.message);
                    // An empty or missing page leaves briefs null while code is still 0, so
                    // callers must treat null as an empty page.
                    if (rsp.pageData != null && rsp.pageData.list != null && rsp.pageData.list.length > 0) {
                        List<BriefResult.BriefDetail> briefs = new ArrayList<>();
                        for (HPreMarketBriefSimple simple : rsp.pageData.list) {
                            BriefResult.BriefDetail detail = new BriefResult.BriefDetail();
                            detail.setContentId(simple.contentId);
                            if (simple.titleList != null && simple.titleList.length > 0) {
                                detail.setTitles(Arrays.asList(simple.titleList));
                            }
                            detail.setCreateTime(simple.createTime);
                            briefs.add(detail);
                        }

                        result.setBriefs(briefs);
                    }
                }
                dispatchCallback(callback, result);
            }
        });
    }

    public static void fetchPage(Context context, int page, BriefCallback callback) {
        PreMarketBriefRepo repo = getInstance(context);
        repo.requestPage(page, callback);
    }

    /**
     * Double-checked locking creates the single instance once. The first caller's context is
     * converted to the application context, so later callers' contexts are ignored and no
     * short-lived context is held.
     */
    private static PreMarketBriefRepo getInstance(Context context) {
        if (instance == null) {
            synchronized (PreMarketBriefRepo.class) {
                if (instance == null) {
                    instance = new PreMarketBriefRepo(AppContext.getApplicationContext(context));
                }
            }
        }
        return instance;
    }
}
