/*
 * Builds request objects for the news, recommendation, flash, focus, notification and watch-list
 * services, and wraps each one in a task from the matching broker without executing it.
 * NewsService calls these methods from its worker threads and runs the returned tasks. All brokers
 * are created once in the constructor with fixed name strings. Most builders fill the common user
 * block through buildUserInfo. The builder holds no other state, so its methods do not depend on
 * call order.
 */
package news.service;

import android.content.Context;
import android.text.TextUtils;

import app.taf.DeviceInfo;

import com.velrodor.taf.protocol.CNews.Page;
import com.velrodor.taf.protocol.CNews.WatchListApi;
import com.velrodor.taf.protocol.CNews.getInquiryLetterListReq;
import com.velrodor.taf.protocol.CNews.getMaybeWatchListReq;
import com.velrodor.taf.protocol.CNews.getWatchListReq;
import com.velrodor.taf.protocol.DataCenter.FlashBroker;
import com.velrodor.taf.protocol.DataCenter.FlashListReq;
import com.velrodor.taf.protocol.News.ColumnData;
import com.velrodor.taf.protocol.News.ColumnInfoReq;
import com.velrodor.taf.protocol.News.ListReqBaseInfo;
import com.velrodor.taf.protocol.News.NewsBroker;
import com.velrodor.taf.protocol.News.NewsIdListReq;
import com.velrodor.taf.protocol.News.NewsListReq;
import com.velrodor.taf.protocol.News.NotifyBroker;
import com.velrodor.taf.protocol.News.NotifyInfo;
import com.velrodor.taf.protocol.News.NotifyOpReq;
import com.velrodor.taf.protocol.News.StockInfo;
import com.velrodor.taf.protocol.News.StockInfoLite;
import com.velrodor.taf.protocol.News.UserBaseInfo;
import com.velrodor.taf.protocol.NewsRecom.FocusBroker;
import com.velrodor.taf.protocol.NewsRecom.RecomBroker;
import com.velrodor.taf.protocol.NewsRecom.UserAddFocusReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.optional.model.AccountInfo;
import app.user.GroupManager;
import news.model.ExtraItem;

class NewsRequestBuilder {

    private Context context;
    /**
     * There are two NewsBroker instances with different names. Only buildChooseStockRequest uses
     * cnewsBroker; every other news request goes through newsBroker.
     */
    private NewsBroker newsBroker, cnewsBroker;
    private RecomBroker recomBroker;
    private WatchListApi expandBroker;
    private FlashBroker flashBroker;
    private FocusBroker focusBroker;
    private NotifyBroker notifyBroker;

    NewsRequestBuilder(Context context) {
        this.context = context;
        newsBroker = new NewsBroker(context, "news_broker");
        cnewsBroker = new NewsBroker(context, "cnews_broker");
        recomBroker = new RecomBroker(context, "news_recomEx");
        flashBroker = new FlashBroker(context, "news_flash");
        focusBroker = new FocusBroker(context, "news_focus");
        notifyBroker = new NotifyBroker(context, "newsNotify");
        expandBroker = new WatchListApi(context, "toCNewsExpand");
    }

    /**
     * Each call builds a fresh user block from the device xua and guid plus the caller's upId,
     * with a new exData map holding EX_BUSS_ID set to the string "2". No two requests share one
     * instance.
     */
    private UserBaseInfo buildUserInfo(String upId) {
        UserBaseInfo userBaseInfo = new UserBaseInfo();
        userBaseInfo.xua = DeviceInfo.getXua(context);
        userBaseInfo.guid = DeviceInfo.getVGuid(context);
        userBaseInfo.upId = upId;
        userBaseInfo.exData = new HashMap<>();
        userBaseInfo.exData.put("EX_BUSS_ID", String.valueOf(2));
        return userBaseInfo;
    }

    /**
     * The focus item map holds a single entry, so one call covers one type. For example, type 1
     * with codes {"a","b"} sends {1: ["a","b"]} together with the given operation.
     */
    FocusBroker.FocusTask buildAddFocusRequest(String upId,
                                               int operation,
                                               int type,
                                               String[] codes) {
        UserAddFocusReq userAddFocusReq = new UserAddFocusReq();
        userAddFocusReq.userInfo = buildUserInfo(upId);
        userAddFocusReq.operation = operation;
        Map<Integer, String[]> focusItem = new HashMap<>();
        focusItem.put(type, codes);
        userAddFocusReq.focusItem = focusItem;
        return focusBroker.addFocus(userAddFocusReq);
    }

    FlashBroker.FlashTagTask buildFlashTagsRequest() {
        return flashBroker.getFlashTags();
    }

    /**
     * The flash list parameters are passed through unchanged, and no user block is attached.
     */
    FlashBroker.FlashListTask buildFlashListRequest(int endTime, int num, String[] tagIds, String appParam) {
        FlashListReq req = new FlashListReq();
        req.vTagId = tagIds;
        req.endTime = endTime;
        req.num = num;
        req.appParam = appParam;
        return flashBroker.getFlashList(req);
    }

    NewsBroker.NewsIdListTask buildNewsIdListRequest(String upId,
                                                     int type,
                                                     String value,
                                                     ExtraItem[] columnArgs) {
        // The list type picks the extData key for value. Types 40 to 44 map to keys 5 to 9 in
        // order, so type 42 puts value under key 7; any other type uses key 3.
        // buildNewsIdListWithBegin repeats this mapping, so a change must be made in both places.
        HashMap<Integer, String> extDataMap = new HashMap<>();
        if (type == 40) {
            extDataMap.put(5, value);
        } else if (type == 41) {
            extDataMap.put(6, value);
        } else if (type == 42) {
            extDataMap.put(7, value);
        } else if (type == 43) {
            extDataMap.put(8, value);
        } else if (type == 44) {
            extDataMap.put(9, value);
        } else {
            extDataMap.put(3, value);
        }

        NewsIdListReq req = new NewsIdListReq();
        req.userInfo = buildUserInfo(upId);
        req.listType = type;
        // This always asks for the first page: beginId "-1" with direction 0, 20 items and version
        // "-1".
        req.beginId = "-1";
        req.direction = 0;
        req.reqNum = 20;
        req.extData = extDataMap;
        req.version = "-1";
        // Each extra item becomes one ColumnData with its text, type and ids, in the same order as
        // the array. A null array leaves vColumnData unset.
        if (columnArgs != null) {
            ColumnData[] datas = new ColumnData[columnArgs.length];

            for (int i = 0; i < columnArgs.length; i++) {
                ExtraItem item = columnArgs[i];
                ColumnData s = new ColumnData();
                datas[i] = s;
                s.columnName = item.text;
                s.columnType = item.type;
                s.vColumnArgs = item.ids;
            }
            req.vColumnData = datas;
        }
        return newsBroker.getNewsIdListTask(req);
    }

    /**
     * Only the request type is sent; there is no user block.
     */
    NewsBroker.ColumnInfoTask buildColumnInfoRequest(int reqType) {
        ColumnInfoReq req = new ColumnInfoReq();
        req.ColumnReqType = reqType;
        return newsBroker.getColumnInfo(req);
    }

    NewsBroker.ColumnNewsIdTask buildColumnNewsRequest(String upId,
                                                       int type,
                                                       String beginId,
                                                       int direction,
                                                       int reqNum,
                                                       ExtraItem column,
                                                       String version) {
        NewsIdListReq req = new NewsIdListReq();
        req.userInfo = buildUserInfo(upId);
        req.listType = type;
        req.beginId = beginId;
        req.direction = direction;
        req.reqNum = reqNum;
        // Only one column is sent, and its count field goes into columnReqType, which
        // buildNewsIdListRequest leaves unset.
        if (column != null) {
            ColumnData columnData = new ColumnData();
            columnData.columnName = column.text;
            columnData.columnType = column.type;
            columnData.vColumnArgs = column.ids;
            columnData.columnReqType = column.count;
            req.vColumnData = new ColumnData[] {columnData};
        }
        req.version = version;
        // The watchlist's stocks, whose news the list holds.
        List<AccountInfo> stocks = GroupManager.getAccounts(context);
        req.isChooseType = true;
        // Each watchlist account becomes a StockInfoLite with its code, its market and 0 as the
        // third field. An empty watchlist gives an empty array.
        req.vChooseStk = new StockInfoLite[stocks.size()];
        for (int i = 0; i < stocks.size(); i++) {
            req.vChooseStk[i] = new StockInfoLite(stocks.get(i).code, stocks.get(i).market, 0);
        }
        return newsBroker.getColumnNewsIds(req);
    }

    WatchListApi.InquiryLetterListTask buildInquiryLetterRequest(String upId,
                                                                 String stockCode,
                                                                 int market,
                                                                 int pageNum) {
        getInquiryLetterListReq request = new getInquiryLetterListReq();
        request.buss = "gnn_app";
        // Here the Page takes the stock code, market and page number, while the watch-list
        // builders pass a token in the first position. A non-empty upId is sent as the only entry
        // of codes.
        request.page = new Page(stockCode, market, pageNum);
        if (!TextUtils.isEmpty(upId)) {
            request.codes = new String[] {upId};
        }
        return expandBroker.createInquiryLetterListTask(request);
    }

    NewsBroker.NewsIdWithBeginTask buildNewsIdListWithBegin(String upId, int type, String value, String beginId) {
        HashMap<Integer, String> extDataMap = new HashMap<>();
        if (type == 40) {
            extDataMap.put(5, value);
        } else if (type == 41) {
            extDataMap.put(6, value);
        } else if (type == 42) {
            extDataMap.put(7, value);
        } else if (type == 43) {
            extDataMap.put(8, value);
        } else if (type == 44) {
            extDataMap.put(9, value);
        } else {
            extDataMap.put(3, value);
        }

        NewsIdListReq req = new NewsIdListReq();
        req.userInfo = buildUserInfo(upId);
        req.listType = type;
        req.beginId = beginId;
        // A beginId of "-1" asks for the first page with direction 0, and any other id pages with
        // direction 1; for example, beginId "1024" gives direction 1. beginId must not be null,
        // because equals is called on it.
        req.direction = beginId.equals("-1") ? 0 : 1;
        req.reqNum = 20;
        req.extData = extDataMap;
        req.version = "-1";
        return newsBroker.getNewsIdListWithBegin(req);
    }

    /**
     * One page of a news list: reqNum items after beginId ("-1": the newest) in the direction,
     * with the banners when the list's banner version differs from bannerVersion.
     */
    NewsBroker.NewsIdWithBeginTask buildBriefListRequest(String upId, int type, String beginId, int direction, int reqNum,
                                                         String bannerVersion) {
        NewsIdListReq req = new NewsIdListReq();
        req.userInfo = buildUserInfo(upId);
        req.listType = type;
        req.beginId = beginId;
        req.direction = direction;
        req.reqNum = reqNum;
        // The banner version goes into the version field. Unlike buildNewsIdListWithBegin, no
        // extData map is attached.
        req.version = bannerVersion;
        return newsBroker.getNewsIdListWithBegin(req);
    }

    RecomBroker.RecomNewsTask buildRecomListRequest(String upId, String beginId, int direction, int reqNum, String version) {
        // This NewsIdListReq is the recommendation protocol's class with the same simple name,
        // which is why the full name is used. It carries no list type.
        com.velrodor.taf.protocol.NewsRecom.NewsIdListReq req = new com.velrodor.taf.protocol.NewsRecom.NewsIdListReq();
        req.userInfo = buildUserInfo(upId);
        req.beginId = beginId;
        req.direction = direction;
        req.reqNum = reqNum;
        req.version = version;
        return recomBroker.getRecomNewsList(req);
    }

    WatchListApi.MaybeWatchListTask buildMaybeWatchRequest(String upId,
                                                           int listType,
                                                           int pageSize,
                                                           boolean forHis,
                                                           String token) {
        getMaybeWatchListReq request = new getMaybeWatchListReq();
        request.buss = "gnn_app";
        // The Page gets the token, list type and page size. A non-empty upId is sent as the only
        // code, and watched codes are not excluded.
        request.page = new Page(token, listType, pageSize);
        request.isHis = forHis;
        if (!TextUtils.isEmpty(upId)) {
            request.codes = new String[] {upId};
        }
        request.isExcludeWatchCode = false;
        return expandBroker.createMaybeWatchListTask(request);
    }

    NewsBroker.NewsListTask buildNewsListRequest(String upId,
                                                 int regType,
                                                 String pageInfo,
                                                 String[] codes) {
        ListReqBaseInfo req = new ListReqBaseInfo(buildUserInfo(upId), codes);
        NewsListReq newsReq = new NewsListReq(req, regType, pageInfo, null);
        return newsBroker.getNewsList(newsReq);
    }

    NewsBroker.NewsIdWithBeginTask buildChooseStockRequest(String upId, int regType, String code) {
        NewsIdListReq req = new NewsIdListReq();
        req.userInfo = buildUserInfo(upId);
        req.listType = regType;
        // This is a single-item request (reqNum 1, direction 0) for one stock. beginId keeps its
        // default, and the StockInfoLite market is 0, so only the code identifies the stock.
        req.direction = 0;
        req.reqNum = 1;
        req.isChooseType = true;
        StockInfoLite liteInfo = new StockInfoLite(code, 0, 0);
        req.vChooseStk = new StockInfoLite[] {liteInfo};
        return cnewsBroker.getNewsIdListWithBegin(req);
    }

    WatchListApi.WatchListTask buildWatchListRequest(String code,
                                                     int market,
                                                     int pageNum,
                                                     boolean forHis,
                                                     String token) {
        getWatchListReq request = new getWatchListReq();
        request.buss = "gnn_app";
        // Here codes is filled from the stock code, not from a user id, and only when that code is
        // not empty. The Page gets the token, market and page number.
        if (!TextUtils.isEmpty(code)) {
            request.codes = new String[] {code};
        }
        request.page = new Page(token, market, pageNum);
        request.isHis = forHis;
        return expandBroker.createWatchListTask(request);
    }

    NotifyBroker.NotifyTask buildNotifyRequest(String upId, int setCode, String code) {
        StockInfo stockInfo = new StockInfo();
        stockInfo.market = setCode;
        stockInfo.stock_code = code;
        // The NotifyInfo's first argument is an empty string, and the stock carries the set code
        // as its market. The request always has notifyType 0 and notifyChannel 1.
        NotifyInfo notifyInfo = new NotifyInfo("", stockInfo);
        NotifyInfo[] notifyInfos = {notifyInfo};
        UserBaseInfo userInfo = buildUserInfo(upId);

        NotifyOpReq req = new NotifyOpReq();
        req.notifyType = 0;
        req.notifyChannel = 1;
        req.userInfo = userInfo;
        req.notifyInfos = notifyInfos;
        return notifyBroker.sendNotify(req);
    }
}
