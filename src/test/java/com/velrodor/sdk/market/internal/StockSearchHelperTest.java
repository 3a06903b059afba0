package com.velrodor.sdk.market.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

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

/** The keyword search over the local code table: code, name and pinyin-initial matches and their rank. */
@RunWith(RobolectricTestRunner.class)
public class StockSearchHelperTest {

    private static QuoteSource row(int market, String code, String name, String pinyin, int order) {
        QuoteSource q = new QuoteSource();
        q.market = market;
        q.code = code;
        q.name = name;
        q.searchCode = code;
        q.searchName = name;
        q.pinyin = pinyin;
        q.order = order;
        return q;
    }

    private static List<String> codes(List<StockData> list) {
        List<String> out = new ArrayList<>();
        for (StockData s : list) {
            out.add(s.code + ":" + s.name);
        }
        return out;
    }

    @Test
    public void ranksCodeNameAndInitialMatches() {
        Context context = RuntimeEnvironment.getApplication();
        AddressStore.getInstance(context).saveQuotes(Arrays.asList(
                row(0, "000001", "平安银行", "ping an yin hang", 0),
                row(1, "601318", "中国平安", "zhong guo ping an", 0),
                row(1, "600036", "招商银行", "zhao shang yin hang", 0),
                row(1, "600036", "招行", "zhao hang", 10000)));

        // Initials: "payh" is 平安银行's abbreviation only.
        assertEquals(Arrays.asList("000001:平安银行"), codes(StockSearchHelper.searchStocks(context, "payh", false, null, false, 0)));
        // A name: the one that starts with it ranks before the one that only contains it.
        assertEquals(Arrays.asList("000001:平安银行", "601318:中国平安"), codes(StockSearchHelper.searchStocks(context, "平安", false, null, false, 0)));
        // A code prefix finds the stock, and its extra name (order 10000) stands in for the current one.
        assertEquals(Arrays.asList("600036:招行"), codes(StockSearchHelper.searchStocks(context, "60003", true, null, false, 0)));
        assertNull(StockSearchHelper.searchStocks(context, "  ", false, null, false, 0));
    }
}
