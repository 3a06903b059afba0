/*
 * Static helpers turn each protocol response type into an app model. Each first checks transport
 * success and the server status codes, and only then copies fields. The three watch-list parsers
 * share one pattern: on failure they set ERROR, and they pass on the body's message only if the
 * transport succeeded. On success, an absent list becomes an empty one. The news page parsers all
 * go through toPage, and parseNewsDetailByCode then marks the entries and sets the cursor itself.
 * The flash parsers build a NewsResult from a code instead of a holder, and watch-list date
 * strings become epoch milliseconds through parseTime.
 */
package news.service;

import android.text.TextUtils;

import app.api.ResultHolder;

import com.velrodor.taf.protocol.CNews.InquiryLetterTarget;
import com.velrodor.taf.protocol.CNews.MaybeWatchTarget;
import com.velrodor.taf.protocol.CNews.WatchListApi;
import com.velrodor.taf.protocol.CNews.WatchTarget;
import com.velrodor.taf.protocol.DataCenter.FlashBroker;
import com.velrodor.taf.protocol.DataCenter.FlashInfo;
import com.velrodor.taf.protocol.DataCenter.FlashStock;
import com.velrodor.taf.protocol.DataCenter.FlashTagInfo;
import com.velrodor.taf.protocol.News.ColumnData;
import com.velrodor.taf.protocol.News.NewsBroker;
import com.velrodor.taf.protocol.News.NewsListRsp;
import com.velrodor.taf.protocol.NewsRecom.FocusBroker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import news.model.ExtraItem;
import news.model.FundNotice;
import news.model.NewsIdResult;
import news.model.NewsItem;
import news.model.NewsItem2;
import news.model.NewsPageResult;
import news.model.RecomAssembly;
import rpc.Response;

import com.velrodor.sdk.news.entity.NewsResult;
import com.velrodor.sdk.news.model.NewsFlashTag;
import com.velrodor.sdk.news.model.NewsLink;
import com.velrodor.sdk.news.model.NewsTag;

/**
 * Turns NewsService's responses into the models its listeners take. A failed transport, a
 * nonzero packet code or a nonzero ret in the body gives code -20000, as NewsService does for the
 * column news; the lists are then left unset.
 */
final class NewsParser {
    /**
     * Every failure path of every parser reports this one code, so the server's own ret or
     * resultCode values never reach the result.
     */
    private static final int ERROR = -20000;

    /**
     * The private constructor blocks instances, so the class is used only through its static
     * methods.
     */
    private NewsParser() {
    }

    /**
     * Maps inquiry letters: noticeType becomes the title, showTxt the summary and fileUrl the
     * link. The id is kept as the paging key.
     */
    static ResultHolder<List<NewsIdResult>> parseNewsIdList(Response<WatchListApi.InquiryLetterListResult> rsp) {
        ResultHolder<List<NewsIdResult>> holder = new ResultHolder<>();
        // The short-circuit order means each test reads only fields that the earlier tests have
        // reached: not null, then transport success, then the outer ret, then the inner ret.
        if (rsp == null || !rsp.isSuccess() || rsp.data.ret != 0 || rsp.data.rsp.ret != 0) {
            holder.setCode(ERROR);
            // The body's message is read only when the transport succeeded; otherwise the message
            // is null. For example, success with ret 0 but rsp.ret 3 gives ERROR plus rsp.msg.
            holder.setMessage(rsp != null && rsp.isSuccess() ? rsp.data.rsp.msg : null);
            return holder;
        }
        List<NewsIdResult> list = new ArrayList<>();
        // An absent list still counts as success and gives an empty list, so the code alone tells
        // "no entries" apart from a failure.
        if (rsp.data.rsp.list != null) {
            for (InquiryLetterTarget target : rsp.data.rsp.list) {
                NewsIdResult item = new NewsIdResult();
                item.id = target.id;
                item.market = target.hqMarket;
                item.code = target.code;
                item.name = target.name;
                item.title = target.noticeType;
                item.summary = target.showTxt;
                item.url = target.fileUrl;
                // An empty or unparsable pubDate gives time 0.
                item.time = parseTime(target.pubDate);
                list.add(item);
            }
        }
        holder.setData(list);
        return holder;
    }

    /**
     * Maps possible-watch targets: reason becomes the note and the id the paging key. Failure
     * handling matches parseNewsIdList.
     */
    static ResultHolder<List<NewsItem2>> parseNewsItems(Response<WatchListApi.MaybeWatchListResult> rsp) {
        ResultHolder<List<NewsItem2>> holder = new ResultHolder<>();
        if (rsp == null || !rsp.isSuccess() || rsp.data.ret != 0 || rsp.data.rsp.ret != 0) {
            holder.setCode(ERROR);
            holder.setMessage(rsp != null && rsp.isSuccess() ? rsp.data.rsp.msg : null);
            return holder;
        }
        List<NewsItem2> list = new ArrayList<>();
        if (rsp.data.rsp.list != null) {
            for (MaybeWatchTarget target : rsp.data.rsp.list) {
                NewsItem2 item = new NewsItem2();
                item.market = target.hqMarket;
                item.code = target.code;
                item.name = target.name;
                item.note = target.reason;
                item.url = target.fileUrl;
                item.time = parseTime(target.pubDate);
                item.key = target.id;
                list.add(item);
            }
        }
        holder.setData(list);
        return holder;
    }

    /**
     * Maps watch targets to fund notices: fromDate becomes time and toDate extraTime. The id fills
     * both infoId and key, and showTxt becomes the title.
     */
    static ResultHolder<List<FundNotice>> parseFundNotices(Response<WatchListApi.WatchListResult> rsp) {
        ResultHolder<List<FundNotice>> holder = new ResultHolder<>();
        if (rsp == null || !rsp.isSuccess() || rsp.data.ret != 0 || rsp.data.rsp.ret != 0) {
            holder.setCode(ERROR);
            holder.setMessage(rsp != null && rsp.isSuccess() ? rsp.data.rsp.msg : null);
            return holder;
        }
        List<FundNotice> list = new ArrayList<>();
        if (rsp.data.rsp.list != null) {
            for (WatchTarget target : rsp.data.rsp.list) {
                FundNotice item = new FundNotice();
                item.market = target.hqMarket;
                item.code = target.code;
                item.name = target.name;
                item.title = target.showTxt;
                item.infoId = target.id;
                item.url = target.fileUrl;
                item.time = parseTime(target.fromDate);
                item.extraTime = parseTime(target.toDate);
                item.key = target.id;
                list.add(item);
            }
        }
        holder.setData(list);
        return holder;
    }

    /**
     * parseNewsPage, parseNewsByStocks and parseColumnNewsPage take the same response type, and
     * each passes it unchanged to toPage.
     */
    static NewsPageResult parseNewsPage(Response<NewsBroker.NewsListResult> rsp) {
        return toPage(rsp);
    }

    static NewsPageResult parseNewsByStocks(Response<NewsBroker.NewsListResult> rsp) {
        return toPage(rsp);
    }

    static NewsPageResult parseColumnNewsPage(Response<NewsBroker.NewsListResult> rsp) {
        return toPage(rsp);
    }

    /**
     * The news of one stock: each entry is marked with the list type it was asked under, and the
     * stock's code is the page's cursor.
     */
    static NewsPageResult parseNewsDetailByCode(Response<NewsBroker.NewsListResult> rsp, int regType, String code) {
        // The null check covers both a failed page and a page with no list. The cursor is set
        // either way.
        NewsPageResult result = toPage(rsp);
        if (result.getNewsList() != null) {
            for (NewsItem item : result.getNewsList()) {
                item.listType = regType;
            }
        }
        // Set whatever the result code is, so even an ERROR result carries the stock code it was
        // asked for.
        result.setCursor(code);
        return result;
    }

    /**
     * Builds a page whose content is only its extras, one ExtraItem per column. The column args
     * become ids, and columnReqType is stored in count.
     */
    static NewsPageResult parseColumnInfo(Response<NewsBroker.ColumnInfoResult> rsp) {
        NewsPageResult result = new NewsPageResult();
        // response is checked for null before its ret is read. A failure sets only the code and
        // leaves extras unset.
        if (rsp == null || !rsp.isSuccess() || rsp.data.resultCode != 0 || rsp.data.response == null
                || rsp.data.response.ret != 0) {
            result.setCode(ERROR);
            return result;
        }
        List<ExtraItem> extras = new ArrayList<>();
        // A missing column array gives an empty extras list on success.
        if (rsp.data.response.vColumnData != null) {
            for (ColumnData data : rsp.data.response.vColumnData) {
                ExtraItem item = new ExtraItem();
                item.text = data.columnName;
                item.type = data.columnType;
                item.ids = data.vColumnArgs;
                item.count = data.columnReqType;
                extras.add(item);
            }
        }
        result.setExtras(extras);
        return result;
    }

    static RecomAssembly parseRecommend(Response<FocusBroker.FocusResult> rsp) {
        RecomAssembly result = new RecomAssembly();
        // The code is 0 only when the transport succeeded and resultCode is 0; otherwise it is
        // ERROR.
        result.code = rsp != null && rsp.isSuccess() && rsp.data.resultCode == 0 ? 0 : ERROR;
        return result;
    }

    /**
     * The news and banners of one page. The next cursor is the page info the server hands back,
     * and the last cursor the id of the page's last entry, which a request with a beginId starts
     * after.
     */
    private static NewsPageResult toPage(Response<NewsBroker.NewsListResult> rsp) {
        NewsPageResult result = new NewsPageResult();
        // Same order as the other checks: the response body is checked for null before its ret is
        // read, and a failure leaves lists and cursors unset.
        if (rsp == null || !rsp.isSuccess() || rsp.data.resultCode != 0 || rsp.data.response == null
                || rsp.data.response.ret != 0) {
            result.setCode(ERROR);
            return result;
        }
        NewsListRsp response = rsp.data.response;
        // The list, the banners and the page info come straight from the response body. The last
        // cursor is derived from the list afterwards.
        result.setNewsList(response.vNewsList);
        result.setBanners(response.vBanner);
        result.setNextCursor(response.pageInfo);
        List<NewsItem> list = result.getNewsList();
        // For example, entries whose last newsId is 42 give lastCursor 42. An empty or absent list
        // leaves lastCursor unset.
        if (list != null && !list.isEmpty()) {
            result.setLastCursor(list.get(list.size() - 1).newsId);
        }
        return result;
    }

    /** "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" as milliseconds; anything else gives 0. */
    private static long parseTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0;
        }
        // The date-only pattern is exactly 10 characters long, so any longer string is read with
        // the time part.
        String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            // A fresh SimpleDateFormat per call means no formatter is shared between callers. The
            // text is read in the device's default time zone; the locale only affects formatting
            // symbols. parse(String) reads from the start and may ignore trailing text.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    static NewsResult parseFlashTags(Response<FlashBroker.FlashTagResult> rsp) {
        // A failure gives a fresh NewsResult carrying only ERROR; success starts from code 0.
        if (rsp == null || !rsp.isSuccess() || rsp.data.resultCode != 0 || rsp.data.response.ret != 0) {
            return new NewsResult(ERROR);
        }
        NewsResult result = new NewsResult(0);
        List<NewsFlashTag> tags = new ArrayList<>();
        // A missing tag array gives an empty tag list. Only the id, as the key, and the name are
        // copied.
        if (rsp.data.response.vTag != null) {
            for (FlashTagInfo info : rsp.data.response.vTag) {
                NewsFlashTag tag = new NewsFlashTag();
                tag.key = info.id;
                tag.name = info.name;
                tags.add(tag);
            }
        }
        result.setFlashTags(tags);
        return result;
    }

    /**
     * Item times come in seconds and go out in ms; linked stocks carry no quote yet.
     */
    static NewsResult parseFlashList(Response<FlashBroker.FlashListResult> rsp) {
        // Same failure handling as parseFlashTags.
        if (rsp == null || !rsp.isSuccess() || rsp.data.resultCode != 0 || rsp.data.response.ret != 0) {
            return new NewsResult(ERROR);
        }
        NewsResult result = new NewsResult(0);
        List<com.velrodor.sdk.news.model.NewsItem> items = new ArrayList<>();
        if (rsp.data.response.vList != null) {
            for (FlashInfo info : rsp.data.response.vList) {
                com.velrodor.sdk.news.model.NewsItem item = new com.velrodor.sdk.news.model.NewsItem();
                item.id = info.id;
                // Converts seconds to milliseconds; for example, 90 becomes 90000.
                item.time = info.time * 1000;
                item.title = info.title;
                item.content = info.content;
                item.rating = info.rating;
                // The stock list is created only when the server sent a non-empty array. Otherwise
                // stocks keeps whatever the item starts with.
                if (info.vStock != null && info.vStock.length > 0) {
                    item.stocks = new ArrayList<>();
                    for (FlashStock stock : info.vStock) {
                        NewsLink link = new NewsLink();
                        link.market = stock.market;
                        link.code = stock.code;
                        link.name = stock.name;
                        link.status = stock.status;
                        link.url = stock.url;
                        link.title = stock.title;
                        item.stocks.add(link);
                    }
                }
                // Tags follow the same rule as stocks. Only each tag's name is copied, not its id.
                if (info.vTag != null && info.vTag.length > 0) {
                    item.tags = new ArrayList<>();
                    for (FlashTagInfo tagInfo : info.vTag) {
                        NewsTag tag = new NewsTag();
                        tag.name = tagInfo.name;
                        item.tags.add(tag);
                    }
                }
                items.add(item);
            }
        }
        result.setFlashItems(items);
        // Passes on the server's end-of-list flag along with the items.
        result.setEnd(rsp.data.response.isEnd);
        return result;
    }
}
