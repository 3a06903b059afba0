/*
 * Stock search provider: search queries MarketApi, drops entries that should not be shown, sorts
 * the rest with a multi-level comparator and hands the result to deliverResult. Queries made only
 * of digits use searchStocks, and other text uses searchStocksPaged. When nothing survives
 * filtering, the callback receives a null result instead of an empty one. The comparator holds a
 * Chinese-locale Collator created once per StockSearcher and used only for the final short-name
 * tie-break.
 */
package app.search3;

import android.content.Context;
import android.text.TextUtils;

import app.common.AppPackages;
import app.common.QuoteStyles;
import app.market.data.MarketApi;
import app.market.data.StockData;
import app.search.listener.SearchCallback;
import com.velrodor.search.manager.SearchProvider;
import com.velrodor.search.manager.SearchResult;
import com.velrodor.search.manager.UPSearchRequest;
import filelog.FileLogger;
import ui.input.StockNameMasker;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StockSearcher extends SearchProvider {

    /**
     * Orders entries by a fixed ladder of tests. Up to the sector comparison, if exactly one of
     * the two entries passes a test, that entry sorts first, and only when both pass or both fail
     * does the next test decide. For example, two entries alike in every earlier test, one of type
     * 27 and one of type 12, are settled at the type 27 step with the type 27 entry first.
     */
    private Comparator<StockData> comparator = new Comparator<StockData>() {

        private Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(StockData s1, StockData s2) {
            // Entries without info are placed after all entries with info and tie with each other.
            if (s1.info == null || s2.info == null) {
                return s1.info == s2.info ? 0 : (s1.info == null ? 1 : -1);
            }

            // 先按市场类型优先级排序，再依次按状态、上市状态、名称排序
            if (s1.info.listStatus == 100 && s2.info.listStatus != 100) {
                return -1;
            }
            if (s1.info.listStatus != 100 && s2.info.listStatus == 100) {
                return 1;
            }

            // Entries that isNormalStock rejects sort ahead of those it accepts.
            boolean s1Normal = StockNameMasker.isNormalStock(s1);
            boolean s2Normal = StockNameMasker.isNormalStock(s2);
            if (!s1Normal && s2Normal) {
                return -1;
            }
            if (!s2Normal && s1Normal) {
                return 1;
            }

            // isType1Or3 types come next, ahead of types 27 and 28.
            if (QuoteStyles.isType1Or3(s1.type) && !QuoteStyles.isType1Or3(s2.type)) {
                return -1;
            }
            if (QuoteStyles.isType1Or3(s2.type) && !QuoteStyles.isType1Or3(s1.type)) {
                return 1;
            }

            if (s1.type == 27 && s2.type != 27) {
                return -1;
            }
            if (s2.type == 27 && s1.type != 27) {
                return 1;
            }
            if (s1.type == 28 && s2.type != 28) {
                return -1;
            }
            if (s2.type == 28 && s1.type != 28) {
                return 1;
            }

            if (QuoteStyles.isType0Or1(s1.category) && QuoteStyles.isType6To8(s1.type) && (!QuoteStyles.isType0Or1(s2.category) || !QuoteStyles.isType6To8(s2.type))) {
                return -1;
            }
            if (QuoteStyles.isType0Or1(s2.category) && QuoteStyles.isType6To8(s2.type) && (!QuoteStyles.isType0Or1(s1.category) || !QuoteStyles.isType6To8(s1.type))) {
                return 1;
            }

            // Some tiers require both a category accepted by isType0Or1 and a given type: type 5
            // with such a category ranks here, while type 5 with any other category is placed much
            // later, below type 17.
            if (QuoteStyles.isType0Or1(s1.category) && s1.type == 5 && (!QuoteStyles.isType0Or1(s2.category) || s2.type != 5)) {
                return -1;
            }
            if (QuoteStyles.isType0Or1(s2.category) && s2.type == 5 && (!QuoteStyles.isType0Or1(s1.category) || s1.type != 5)) {
                return 1;
            }

            // Types 10 and 11 form one tier together and so are not ordered against each other
            // here.
            if (s1.type == 10 || s1.type == 11) {
                if (s2.type != 10 && s2.type != 11) {
                    return -1;
                }
            }
            if (s2.type == 10 || s2.type == 11) {
                if (s1.type != 10 && s1.type != 11) {
                    return 1;
                }
            }

            if (s1.type == 12 && s2.type != 12) {
                return -1;
            }
            if (s2.type == 12 && s1.type != 12) {
                return 1;
            }
            if (QuoteStyles.isType2Or4(s1.type) && !QuoteStyles.isType2Or4(s2.type)) {
                return -1;
            }
            if (QuoteStyles.isType2Or4(s2.type) && !QuoteStyles.isType2Or4(s1.type)) {
                return 1;
            }

            if (QuoteStyles.isType0Or1(s1.category) && s1.type == 17 && (!QuoteStyles.isType0Or1(s2.category) || s2.type != 17)) {
                return -1;
            }
            if (QuoteStyles.isType0Or1(s2.category) && s2.type == 17 && (!QuoteStyles.isType0Or1(s1.category) || s1.type != 17)) {
                return 1;
            }
            // This tier only separates type 5 entries outside isType0Or1 categories, since type 5
            // entries inside them were already ordered above.
            if (!QuoteStyles.isType0Or1(s1.category) && s1.type == 5 && (QuoteStyles.isType0Or1(s2.category) || s2.type != 5)) {
                return -1;
            }
            if (!QuoteStyles.isType0Or1(s2.category) && s2.type == 5 && (QuoteStyles.isType0Or1(s1.category) || s1.type != 5)) {
                return 1;
            }

            if (s1.type == 13 && s2.type != 13) {
                return -1;
            }
            if (s1.type != 13 && s2.type == 13) {
                return 1;
            }

            if (s1.type == 14 && s2.type != 14) {
                return -1;
            }
            if (s1.type != 14 && s2.type == 14) {
                return 1;
            }

            if (QuoteStyles.isType0Or1(s1.category) && s1.type == 9 && (!QuoteStyles.isType0Or1(s2.category) || s2.type != 9)) {
                return -1;
            }
            if (QuoteStyles.isType0Or1(s2.category) && s2.type == 9 && (!QuoteStyles.isType0Or1(s1.category) || s1.type != 9)) {
                return 1;
            }

            if (s1.type == 16 && s2.type != 16) {
                return -1;
            }
            if (s2.type == 16 && s1.type != 16) {
                return 1;
            }

            // After the type tiers, lower sector values come first, then higher listStatus values.
            if (s1.info.sector < s2.info.sector) {
                return -1;
            } else if (s1.info.sector > s2.info.sector) {
                return 1;
            }

            if (s1.info.listStatus > s2.info.listStatus) {
                return -1;
            } else if (s1.info.listStatus < s2.info.listStatus) {
                return 1;
            }

            // Entries with infoFlag 0 precede the rest.
            if (s1.info.infoFlag == 0 && s2.info.infoFlag != 0) {
                return -1;
            }
            if (s1.info.infoFlag != 0 && s2.info.infoFlag == 0) {
                return 1;
            }

            // With matching infoFlag, zero-flag pairs compare fullName by plain String.compareTo,
            // while other pairs use the Chinese-locale collator on shortName.
            return s1.info.infoFlag == 0 ? s1.info.fullName.compareTo(s2.info.fullName) : collator.compare(s1.info.shortName, s2.info.shortName);
        }
    };

    public StockSearcher(Context context) {
        super(context);
    }

    /**
     * Returns null for null or empty input; otherwise a new list without null elements and without
     * type 29, with isType28 entries kept only when AppPackages.isAllInstalled(context, 13) is
     * true. The result may be empty.
     */
    private List<StockData> filterStocks(Context context, List<StockData> stocks) {
        if (stocks == null || stocks.isEmpty()) {
            return null;
        }
        List<StockData> list = new ArrayList<>();
        for (StockData stock: stocks) {
            if (stock == null) {
                continue;
            }
            if (QuoteStyles.isType28(stock.type)) {
                if (AppPackages.isAllInstalled(context, 13)) {
                    list.add(stock);
                }
            } else if (stock.type == 29) {
                // 该类型不显示
            } else {
                list.add(stock);
            }
        }
        return list;
    }

    @Override
    public UPSearchRequest.ReqType getReqType() {
        return UPSearchRequest.ReqType.STOCK;
    }

    @Override
    public void search(UPSearchRequest request, SearchCallback callback) {
        long beginTime = System.currentTimeMillis();
        List<StockData> stocks = TextUtils.isDigitsOnly(request.query)
                ? MarketApi.searchStocks(context, request.query, false, request.tag)
                : MarketApi.searchStocksPaged(context, request.query, false, request.tag, false, -1);
        stocks = filterStocks(context, stocks);
        SearchResult result = null;
        if (stocks != null && !stocks.isEmpty()) {
            result = new SearchResult();
            // Sorting happens in place on the list filterStocks built, so the MarketApi list keeps
            // its original order.
            Collections.sort(stocks, comparator);
            result.stocks = stocks;
        }
        // Logs the elapsed time of lookup, filtering and sorting before delivery.
        FileLogger.debug(context, "UPSearch", "search stock query: " + request.query + " take time : "+ (System.currentTimeMillis() - beginTime) + "ms");
        deliverResult(callback, request, result);
    }
}
