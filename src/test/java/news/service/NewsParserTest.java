/*
 * Checks NewsParser's two conversions: an inquiry-letter list response becomes a list of
 * NewsIdResult, and a news list response becomes a NewsPageResult with its two cursors. Each test
 * builds the protocol body by hand and wraps it with Response.create. It then switches on one
 * failure signal (a nonzero body ret, a transport error or a negative result code) and checks that
 * the holder reports failure and carries no data.
 */
package news.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.api.ResultHolder;

import com.velrodor.taf.protocol.CNews.InquiryLetterTarget;
import com.velrodor.taf.protocol.CNews.WatchListApi;
import com.velrodor.taf.protocol.CNews.getInquiryLetterListRsp;
import com.velrodor.taf.protocol.News.NewsBroker;
import com.velrodor.taf.protocol.News.NewsListInfo;
import com.velrodor.taf.protocol.News.NewsListRsp;

import java.util.List;

import news.model.NewsIdResult;
import news.model.NewsPageResult;
import rpc.Response;

import org.junit.Test;

/** The news service's answers become the models its listeners take, and failures a code. */
public class NewsParserTest {

    @Test
    public void inquiryLettersBecomeResultsAndFailuresKeepNoList() {
        // The constructor takes its eight arguments by position, and only the id, market, title
        // and summary are read back exactly.
        InquiryLetterTarget letter = new InquiryLetterTarget("L1", "600000", 1, "PF Bank", "2024-01-02 09:30:00",
                "http://127.0.0.1/l1.pdf", "Inquiry", "About the annual report");
        // The same body object is reused below with its ret changed, so the two parses differ only
        // in that field.
        getInquiryLetterListRsp body = new getInquiryLetterListRsp(0, "", new InquiryLetterTarget[]{letter});
        ResultHolder<List<NewsIdResult>> ok = NewsParser.parseNewsIdList(
                Response.create(new WatchListApi.InquiryLetterListResult(0, body), null));
        assertTrue(ok.isSuccess());
        NewsIdResult item = ok.getData().get(0);
        assertEquals("L1", item.id);
        assertEquals(1, item.market);
        assertEquals("Inquiry", item.title);
        assertEquals("About the annual report", item.summary);
        // Only a positive time is checked, so the test does not pin the format or time zone the
        // parser applies.
        assertTrue(item.time > 0);

        // a nonzero ret in the body is a failure, as is a transport error
        body.ret = 5;
        ResultHolder<List<NewsIdResult>> refused = NewsParser.parseNewsIdList(
                Response.create(new WatchListApi.InquiryLetterListResult(0, body), null));
        assertFalse(refused.isSuccess());
        assertNull(refused.getData());
        // Response.error carries an exception and no body, and the parse still returns a failed
        // holder instead of throwing.
        assertFalse(NewsParser.parseNewsIdList(Response.<WatchListApi.InquiryLetterListResult>error(new Exception())).isSuccess());
    }

    @Test
    public void newsPageTakesTheNextPageInfoAndTheLastNewsId() {
        NewsListInfo first = new NewsListInfo();
        NewsListInfo last = new NewsListInfo();
        NewsListRsp rsp = new NewsListRsp();
        // Both entries are empty NewsListInfo objects, so the last cursor is compared with
        // whatever newsId the second one parses to, not with a fixed value.
        rsp.vNewsList = new NewsListInfo[]{first, last};
        rsp.pageInfo = "page-2";
        NewsPageResult page = NewsParser.parseNewsPage(Response.create(new NewsBroker.NewsListResult(0, rsp), null));
        assertTrue(page.isSuccess());
        assertEquals(2, page.getNewsList().size());
        assertEquals("page-2", page.getNextCursor());
        // The next cursor echoes the server's pageInfo, while the last cursor comes from the final
        // item of the parsed list, here the second.
        assertEquals(page.getNewsList().get(1).newsId, page.getLastCursor());

        // The same rsp wrapped with a result code of -1 counts as a failure, and the page then
        // keeps no list even though rsp holds two entries.
        NewsPageResult failed = NewsParser.parseNewsPage(Response.create(new NewsBroker.NewsListResult(-1, rsp), null));
        assertFalse(failed.isSuccess());
        assertNull(failed.getNewsList());
    }
}
