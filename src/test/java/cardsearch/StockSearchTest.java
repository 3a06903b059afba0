/*
 * Fills the local code table with four quotes, rebuilds StockSearch's index from it and checks
 * which names it finds in a sentence. The index may not be ready when init returns, so the test
 * polls search until it gets matches.
 */
package cardsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.market.data.StockData;
import app.player2.QuoteSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.AddressStore;

/** The stock names found in free text, from the local code table the code-table update fills. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchTest {

    static QuoteSource row(int market, String code, String name, String pinyin, int order) {
        QuoteSource q = new QuoteSource();
        q.market = market;
        q.code = code;
        q.name = name;
        q.searchCode = code;
        q.searchName = name;
        q.pinyin = pinyin;
        q.stockType = 1;
        q.order = order;
        return q;
    }

    static void fillCodeTable(Context context) {
        AddressStore.getInstance(context).saveQuotes(Arrays.asList(
                row(0, "000001", "平安银行", "ping an yin hang", 0),
                row(1, "601318", "中国平安", "zhong guo ping an", 0),
                row(1, "600036", "招商银行", "zhao shang yin hang", 0),
                row(8, "000004", "国农科技", "guo nong ke ji", 0)));   // a market the index leaves out
    }

    @Test
    public void findsTheIndexedNamesInText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        fillCodeTable(context);
        // The index is kept for the process and another test's main screen may have built it: wait for this table's.
        java.lang.reflect.Field ready = StockSearch.class.getDeclaredField("ready");
        ready.setAccessible(true);
        // setBoolean takes null as the target because the field is static; clearing it makes init
        // build the index again from this table.
        ready.setBoolean(null, false);
        StockSearch.init(context);
        List<TrieMatch<StockData>> found = null;
        // At most 1000 rounds of 10 ms; polling stops at the first non-empty result.
        for (int i = 0; i < 1000 && (found == null || found.isEmpty()); i++) {
            Thread.sleep(10);
            found = StockSearch.search("今天平安银行和招商银行涨了，国农科技没动");
        }
        // Flushes main-looper work before the matches are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> spans = new ArrayList<>();
        for (TrieMatch<StockData> m : found) {
            spans.add(m.start + "-" + m.end + ":" + m.data.code);
        }
        // Spans count characters with an exclusive end: 平安银行 takes 2..6 and 招商银行 takes 7..11. 中国平安
        // does not occur, and the market-8 row is not indexed.
        assertEquals(Arrays.asList("2-6:000001", "7-11:600036"), spans);
    }
}
