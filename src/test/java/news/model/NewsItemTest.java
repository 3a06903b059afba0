/*
 * Fills a NewsListInfo with its nested base info, attributes, stocks, tags and recommendation
 * data. It writes that object through JceOutputStream and decodes it back with JceInputStream.
 * NewsItem is built from the decoded copy, so the assertions check both that the fields survive
 * serialization and how NewsItem maps them.
 */
package news.model;

import static org.junit.Assert.assertEquals;

import com.velrodor.taf.protocol.News.NewsBaseInfo;
import com.velrodor.taf.protocol.News.NewsListInfo;
import com.velrodor.taf.protocol.News.StockInfo;
import com.velrodor.taf.protocol.News.TagInfo;
import com.velrodor.taf.protocol.NewsRecom.NewsDynamicData;
import com.velrodor.taf.protocol.NewsRecom.NewsRecomAssemblyData;
import com.velrodor.taf.protocol.NewsRecom.NewsTagInfo;
import com.velrodor.taf.protocol.NewsRecom.OneDynamicData;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A news list entry as the server sends it (JCE), read back and turned into the item the pages show. */
@RunWith(RobolectricTestRunner.class)
public class NewsItemTest {

    @Test
    public void listEntryFromTheWireBecomesNewsItem() {
        NewsListInfo info = new NewsListInfo();
        info.baseInfo = new NewsBaseInfo();
        info.baseInfo.newsId = "n1";
        info.baseInfo.title = "t";
        info.baseInfo.introduction = "intro";
        // The test expects newsType 6 combined with sourceStatus 1 to produce displayType 2.
        info.baseInfo.newsType = 6;
        info.baseInfo.sourceStatus = 1;
        // Of these two entries, the test expects exactly one to reach imageUrls.
        info.baseInfo.imageUrl = new String[]{"", "http://127.0.0.1/a.png"};
        info.attr = new HashMap<>();
        // The attribute is sent as the string "4" and is expected to come out as the int srcType
        // 4.
        info.attr.put("SRCTYPE", "4");
        StockInfo stock = new StockInfo();
        stock.stock_code = "600519";
        // accer 250 is expected to become changePercent 2.5, a division by 100 for this value.
        stock.accer = 250;
        info.vStockList = new StockInfo[]{stock};
        TagInfo tag = new TagInfo();
        // The wire field tittle is expected to appear as title in tagMap under key 5.
        tag.tittle = "hot";
        info.tagType2vTagDetail = new HashMap<>();
        info.tagType2vTagDetail.put(5, new TagInfo[]{tag});
        OneDynamicData dynamic = new OneDynamicData();
        dynamic.stockCode = "000001";
        dynamic.tag = new NewsTagInfo();
        info.newsRecomAssemblyData = new NewsRecomAssemblyData();
        info.newsRecomAssemblyData.dynamicData = new NewsDynamicData();
        // dataCount 9 differs from the array length of 1, and the item keeps the count as sent.
        info.newsRecomAssemblyData.dynamicData.dataCount = 9;
        info.newsRecomAssemblyData.dynamicData.vDynamicData = new OneDynamicData[]{dynamic};

        JceOutputStream os = new JceOutputStream();
        info.writeTo(os);
        NewsListInfo read = new NewsListInfo();
        // The read starts from the raw bytes, so every value the item sees has gone through JCE
        // encoding.
        read.readFrom(new JceInputStream(os.toByteArray()));
        NewsItem item = new NewsItem(read);

        assertEquals("n1", item.newsId);
        assertEquals("intro", item.summary);
        assertEquals(2, item.displayType);
        assertEquals(4, item.srcType);
        assertEquals(1, item.imageUrls.size());
        assertEquals("600519", item.stocks.get(0).stockCode);
        // The 1e-9 tolerance absorbs double rounding in the 250-to-2.5 conversion.
        assertEquals(2.5, item.stocks.get(0).changePercent, 1e-9);
        assertEquals("hot", item.tagMap.get(5).get(0).title);
        assertEquals(9, item.dataCount);
        assertEquals("000001", item.dynamics.get(0).stockCode);
    }
}
