/*
 * Runs news-type searches off the caller's thread. search() queues a SearchTask on a shared
 * two-thread pool. The task sends one blocking SearchRequest through SearchApi, converts each
 * section of the reply into AdviserInfo or SearchItem lists inside a SearchResult, and hands that
 * to deliverResult. The request is built from the UPSearchRequest plus the current user's uid and
 * the device guid. A failed call still reaches deliverResult, with allValid false and no sections
 * filled.
 */
package search.result;

import android.content.Context;

import com.velrodor.search.manager.SearchProvider;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import com.velrodor.taf.protocol.FCS.Announcement;
import com.velrodor.taf.protocol.FCS.AnnouncementRlt;
import com.velrodor.taf.protocol.FCS.InvestAdviser;
import com.velrodor.taf.protocol.FCS.InvestAdviserRlt;
import com.velrodor.taf.protocol.FCS.News;
import com.velrodor.taf.protocol.FCS.NewsRlt;
import com.velrodor.taf.protocol.FCS.Report;
import com.velrodor.taf.protocol.FCS.ReportRlt;
import com.velrodor.taf.protocol.FCS.SearchApi;
import com.velrodor.taf.protocol.FCS.SearchRequest;
import com.velrodor.taf.protocol.FCS.ThemeSpecial;
import com.velrodor.taf.protocol.FCS.ThemeSpecialRlt;
import com.velrodor.taf.protocol.FCS.UserBaseInfo;
import com.velrodor.taf.protocol.FCS.Viewpoint;
import com.velrodor.taf.protocol.FCS.ViewpointRlt;
import com.velrodor.taf.protocol.FCS.XGBReport;
import com.velrodor.taf.protocol.FCS.XGBReportRlt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import account.UserInfo2;
import app.taf.DeviceInfo;
import filelog.FileLogger;
import app.search.listener.SearchCallback;
import rpc.Response;
import user.UserManager;

public class NewsSearchManager extends SearchProvider {

    /**
     * Static, so all instances share it. Core and maximum size are both 2, so at most two searches
     * run at once and later tasks wait in the unbounded queue in submission order; the zero
     * keep-alive has no effect because the pool never grows past its core.
     */
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(2, 2, 0,TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    private SearchApi searchClient;

    public NewsSearchManager(Context context) {
        super(context);
        // One client per manager, shared by all its queued tasks, which may run on two threads at
        // once.
        searchClient = new SearchApi(context, "infomation_search");
    }

    @Override
    public UPSearchRequest.ReqType getReqType() {
        return UPSearchRequest.ReqType.NEWS;
    }

    @Override
    public void search(UPSearchRequest request, SearchCallback callback) {
        // Returns immediately; the request, conversion and deliverResult call all run later on a
        // pool thread.
        executor.execute(new SearchTask(request, callback));
    }

    /**
     * Carries one request and its callback to a pool thread; it is non-static so it can reach the
     * enclosing manager's searchClient.
     */
    private class SearchTask implements Runnable {

        private UPSearchRequest request;
        private SearchCallback callback;

        private SearchTask(UPSearchRequest request, SearchCallback callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Start time for the debug log, taken when the task begins running, so time spent
            // waiting in the queue is excluded.
            long time = System.currentTimeMillis();
            SearchResult result = new SearchResult();
            // execute() returns the Response directly, so this pool thread blocks until the reply
            // or failure arrives.
            Response<SearchApi.SearchDataResult> rsp = searchClient.createDataTask(buildSearchRequest()).execute();
            // Set before parsing, so a failed call still yields a result with allValid false and
            // no groups added.
            result.allValid = rsp.isSuccess();
            if (rsp.isSuccess() && rsp.data != null && rsp.data.rsp != null) {
                InvestAdviserRlt adviser = rsp.data.rsp.adviser;
                // Adviser entries go into the result's news list and newsCount rather than a
                // numbered group; newsCount takes the server-reported count, not the list size.
                if (adviser != null && adviser.vResults != null) {
                    result.newsCount = adviser.count;
                    result.news = new ArrayList<>(adviser.vResults.length);
                    for (InvestAdviser adviser1 : adviser.vResults) {
                        result.news.add(new AdviserInfo(adviser1));
                    }
                }
                ViewpointRlt viewpoint = rsp.data.rsp.viewpoint;
                if (viewpoint != null && viewpoint.vResults != null) {
                    // Each section presizes its list to the reply array and passes the server
                    // count and a fixed group key to putGroupItems; a section that is null or has
                    // no result array adds no group at all.
                    List<SearchItem> items = new ArrayList<>(viewpoint.vResults.length);
                    for (Viewpoint viewpoint1 : viewpoint.vResults) {
                        items.add(new SearchItem(viewpoint1));
                    }
                    result.putGroupItems(3, items, viewpoint.count);
                }
                NewsRlt news = rsp.data.rsp.news;
                if (news != null && news.vResults != null) {
                    List<SearchItem> items = new ArrayList<>(news.vResults.length);
                    for (News news1 : news.vResults) {
                        items.add(new SearchItem(news1));
                    }
                    result.putGroupItems(2, items, news.count);
                }
                AnnouncementRlt announcement = rsp.data.rsp.announcement;
                if (announcement != null && announcement.vResults != null) {
                    List<SearchItem> items = new ArrayList<>(announcement.vResults.length);
                    for (Announcement announcement1 : announcement.vResults) {
                        items.add(new SearchItem(announcement1));
                    }
                    result.putGroupItems(1, items, announcement.count);
                }
                ReportRlt report = rsp.data.rsp.report;
                if (report != null && report.vResults != null) {
                    List<SearchItem> items = new ArrayList<>(report.vResults.length);
                    for (Report report1 : report.vResults) {
                        items.add(new SearchItem(report1));
                    }
                    result.putGroupItems(5, items, report.count);
                }
                ThemeSpecialRlt themespecial = rsp.data.rsp.themespecial;
                if (themespecial != null && themespecial.vResults != null) {
                    List<SearchItem> items = new ArrayList<>(themespecial.vResults.length);
                    for (ThemeSpecial special : themespecial.vResults) {
                        // Null entries are skipped in this section and the xgbReport one, so the
                        // item list can be shorter than vResults while the count passed on is
                        // unchanged.
                        if (special != null) {
                            items.add(new SearchItem(special));
                        }
                    }
                    result.putGroupItems(7, items, themespecial.count);
                }
                XGBReportRlt xgbReport = rsp.data.rsp.xgbReport;
                if (xgbReport != null && xgbReport.vResults != null) {
                    List<SearchItem> items = new ArrayList<>(xgbReport.vResults.length);
                    for (XGBReport report1 : xgbReport.vResults) {
                        if (report1 != null) {
                            items.add(new SearchItem(report1));
                        }
                    }
                    result.putGroupItems(11, items, xgbReport.count);
                }
            }
            // Logs the query and elapsed milliseconds, covering the network call and the
            // conversion.
            FileLogger.debug(context, "UPSearch", "search news query : " + request.query + " take time : " + (System.currentTimeMillis() - time) + "ms");
            deliverResult(callback, request, result);
        }

        /**
         * Copies query, data types, page size and start offset unchanged, then attaches who is
         * searching.
         */
        private SearchRequest buildSearchRequest() {
            SearchRequest req = new SearchRequest();
            req.sQueryString = request.query;
            req.vDataType = request.dataTypes;
            req.pageSize = request.pageSize;
            req.startNum = request.startNum;
            UserBaseInfo userBaseInfo = new UserBaseInfo();
            UserInfo2 userInfo = UserManager.getUserInfo(context);
            // With no user info the uid is null, and only the device guid identifies the caller.
            userBaseInfo.uid = userInfo != null ? userInfo.uid : null;
            userBaseInfo.guid = DeviceInfo.getVGuid(context);
            req.userInfo = userBaseInfo;
            return req;
        }
    }
}
