/*
 * Searches a local stock table through AddressStore and turns its rows into StockData.
 * searchStocks normalizes the keyword, builds a SQL filter and a ranking ORDER BY, and queries up
 * to a limit. filterByUsedName then drops rows by their order value, and toSearchResults attaches
 * a StockInfo2 to each remaining row, saying how and where the input matched (code, name or pinyin
 * abbreviation through matchAbbreviation) with highlight bounds. findStock and findStockByType
 * look up a single entry by set code and code, and searchAllStocks converts every row queryStocks
 * returns without scoring. The class has no fields, and its public methods return null on empty
 * input or when no rows are found.
 */
package com.velrodor.sdk.market.internal;

import android.content.Context;
import android.text.TextUtils;

import app.market.data.StockData;
import app.market.data.StockData.StockInfo2;
import app.quote2.QuoteConverter;
import app.quote2.SearchTextUtils;
import app.player2.QuoteSource;
import storage.AddressStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 股票搜索辅助类
 */
public final class StockSearchHelper {

    /**
     * Tries to read normalized as initials or prefixes of consecutive pinyin syllables of one
     * spelling in qs.pinyin, where spellings are split on "☆" and syllables on spaces. On the
     * first spelling that matches it returns infoFlag 2, with listStatus as the percent of
     * syllables used and sector/industry as the first/last syllable index. Returns null if no
     * spelling matches.
     */
    private static StockInfo2 matchAbbreviation(QuoteSource qs, String normalized) {
        String[] words = SearchTextUtils.split(qs.pinyin, "☆");
        if (words == null || words.length == 0) return null;
        // One result object is shared by every spelling tried; its fields are only filled in, and
        // it is only returned, on a full match.
        StockInfo2 stockInfo2 = new StockInfo2();
        stockInfo2.infoFlag = 2;

        int length = normalized.length();
        for (String word : words) {
            String[] pinyin = SearchTextUtils.split(word, " ");
            // 输入不长于拼音个数时先按每个拼音一个字母匹配，再按最长前缀匹配
            boolean next = false;
            // Example: "payh" against "ping an yin hang" (length 4, four syllables) runs the
            // one-letter pass first; each letter matches one syllable, so listStatus is (4 - 0) *
            // 100 / 4 = 100, sector 0 and industry 3.
            if (length <= pinyin.length) {
                next = true;
            }
            boolean retry = true;
            while (retry) {
                int startIndex = 0;

                String remaining = normalized;
                for (int i = 0; i < pinyin.length; i++) {
                    boolean matched = false;
                    int prefixLength;
                    if (next) {
                        prefixLength = 1;
                    } else {
                        // Greedy pass: try the whole remaining input, then shorten it one
                        // character at a time until a prefix of this syllable matches; e.g.
                        // "pingan" on "ping an yin hang" takes "ping" then "an", giving listStatus
                        // 2 * 100 / 4 = 50, sector 0 and industry 1.
                        prefixLength = remaining.length();
                    }
                    while (true) {
                        if (prefixLength <= 0) {
                            break;
                        }
                        String prefix = remaining.substring(0, prefixLength);
                        if (pinyin[i].startsWith(prefix)) {
                            remaining = remaining.substring(prefixLength);
                            matched = true;
                            break;
                        }
                        prefixLength--;
                    }
                    if (!matched) {
                        // 从下一个拼音重新开始匹配
                        i = startIndex++;
                        remaining = normalized;
                    } else if (remaining.length() == 0) {
                        stockInfo2.listStatus = ((i + 1) - startIndex) * 100 / pinyin.length;
                        stockInfo2.sector = startIndex;
                        stockInfo2.industry = i;
                        return stockInfo2;
                    } else if (i == pinyin.length - 1) {
                        break;
                    }
                }
                // A greedy pass or a one-character input ends work on this spelling; after a
                // one-letter pass on longer input, the same spelling is retried greedily.
                if (!next || normalized.length() <= 1) {
                    retry = false;
                    next = true;
                } else {
                    retry = true;
                    next = false;
                }
            }
        }
        return null;
    }

    /**
     * Scores each row against the normalized input: a substring of searchCode gives infoFlag 0,
     * otherwise a substring of searchName gives 1, otherwise matchAbbreviation gives 2. listStatus
     * is the share of the field covered, e.g. "600" in "600000" gives 3 * 100 / 6 = 50, with
     * sector 0 and industry 2 as the matched range. Rows with no match are dropped.
     */
    private static List<StockData> toSearchResults(List<QuoteSource> result, String normalized) {
        List<StockData> quotes = new ArrayList<>();
        for (QuoteSource quote : result) {
            StockInfo2 info = null;
            if (quote.searchCode != null && quote.searchCode.indexOf(normalized) > -1) {
                int index = quote.searchCode.indexOf(normalized);
                info = new StockInfo2();
                info.infoFlag = 0;
                info.listStatus = normalized.length() * 100 / quote.searchCode.length();
                info.sector = index;
                info.industry = (normalized.length() + index) - 1;
            } else if (quote.searchName == null || quote.searchName.indexOf(normalized) <= -1) {
                info = matchAbbreviation(quote, normalized);
            } else {
                int index = quote.searchName.indexOf(normalized);
                info = new StockInfo2();
                info.infoFlag = 1;
                info.listStatus = normalized.length() * 100 / quote.searchName.length();
                info.sector = index;
                info.industry = (normalized.length() + index) - 1;
            }

            if (info == null) continue;
            info.fullName = quote.searchCode;
            info.shortName = quote.searchName;

            // The range is paired with quote.code for code matches and with quote.name otherwise,
            // so for infoFlag 2 the syllable indices go with the name; the returned pair replaces
            // sector and industry, and a null return drops the row.
            int[] highlights;
            if (info.infoFlag == 0) {
                highlights = SearchTextUtils.findHighlight(quote.code, info.sector, info.industry);
            } else {
                highlights = SearchTextUtils.findHighlight(quote.name, info.sector, info.industry);
            }
            if (highlights == null) continue;

            info.sector = highlights[0];
            info.industry = highlights[1];
            StockData quoteObj = QuoteConverter.toQuote(quote);
            quoteObj.info = info;
            quotes.add(quoteObj);
        }
        return quotes;
    }

    /**
     * With isCode set, only the code column is searched; otherwise the shape of the input decides
     * whether code, name, or also both pinyin columns are searched.
     */
    private static String buildWhereClause(String normalized, boolean isCode) {
        // 转义单引号
        String value = normalized.replace("'", "''");
        if (isCode) {
            return "normalized_code LIKE '%" + value + "%'";
        }
        // 代码或名称
        if (SearchTextUtils.isCode(normalized)) {
            return "normalized_code LIKE '%" + value + "%' OR normalized_name LIKE '%" + value + "%'";
        } else if (SearchTextUtils.isNameInput(normalized)) {
            return "normalized_name LIKE '%" + value + "%'";
        } else {
            return "normalized_code LIKE '%" + value + "%' OR normalized_name LIKE '%" + value + "%'"
                    + " OR simple_pinyin LIKE '%" + value + "%' OR normalized_pinyin LIKE '%" + value + "%'";
        }
    }

    public static StockData findStock(Context context, final int setCode, String code) {
        return findStockByType(context, setCode, code, null);
    }

    /**
     * Returns the first row queryByCode yields for the set code, code and optional type,
     * converted; returns null for an empty code or when there are no rows.
     */
    public static StockData findStockByType(Context context, final int setCode, String code, String type) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        final List<QuoteSource> quoteSources = AddressStore.getInstance(context).queryByCode(setCode, code, type);
        if (quoteSources.isEmpty()) {
            return null;
        }
        return QuoteConverter.toQuote(quoteSources.get(0));
    }

    /**
     * Passes the input straight in as the first argument of queryStocks, with no ordering and no
     * practical limit; unlike searchStocks, no match info is attached.
     */
    public static List<StockData> searchAllStocks(Context context, String normalized) {
        if (TextUtils.isEmpty(normalized)) {
            return null;
        }

        // 查询数据库
        final List<QuoteSource> result = AddressStore.getInstance(context).queryStocks(normalized, null, null, Integer.MAX_VALUE);
        // 判断数据库返回结果
        if (result.isEmpty()) {
            return null;
        }

        List<StockData> quotes = new ArrayList<>();
        for (QuoteSource quote : result) {
            // Null rows are skipped rather than converted.
            if (quote == null)
                continue;
            quotes.add(QuoteConverter.toQuote(quote));
        }
        return quotes;
    }


    /**
     * Returns null when the keyword normalizes to empty or the query finds nothing; otherwise the
     * list can still be empty if every row is filtered out or fails to match.
     */
    public static List<StockData> searchStocks(Context context, String keyword, boolean codeOnly, String type, boolean needTcsn, final int count) {
        final String normalized = SearchTextUtils.normalize(keyword);
        if (TextUtils.isEmpty(normalized)) {
            return null;
        }

        // 生成查询条件
        String where = buildWhereClause(normalized, codeOnly);
        // A non-empty type is an extra SQL condition ANDed with the search clause; the parentheses
        // keep an OR on either side from binding across the AND.
        if (!TextUtils.isEmpty(type)) {
            where = "(" + type + ") AND (" + where + ")";
        }

        // 转义单引号
        final String sqlValue = normalized.replace("'", "''");

        // 生成排序语句
        final boolean isCode = SearchTextUtils.isCode(normalized) || codeOnly;
        // Rows sort by the CASE rank, highest first, so an exact name match (11) beats an exact
        // code match (10). Among prefix matches, rows with setcode 0, 1 or 7 come first, and those
        // that also have used_name_id 0 or 10000 rank higher still; ties fall to weight, then
        // status, code and used_name_id.
        String orderBy = "(CASE WHEN normalized_name = '" + sqlValue + "' THEN 11" // 名称完全匹配
                + " WHEN normalized_code = '" + sqlValue + "' THEN 10" // 代码完全匹配
                + " WHEN simple_pinyin = '" + sqlValue + "' THEN 9" // 简拼完全匹配
                + " WHEN normalized_code LIKE '" + sqlValue + "%' AND  (setcode=0 OR setcode=1 OR setcode=7)  AND  (used_name_id = 0  OR used_name_id = 10000)  THEN 8" // 代码前向匹配正式名
                + " WHEN normalized_code LIKE '" + sqlValue + "%'  AND  (setcode=0 OR setcode=1 OR setcode=7)  THEN 7" // 代码前向匹配
                + " WHEN simple_pinyin LIKE '" + sqlValue + "%'  AND  (setcode=0 OR setcode=1 OR setcode=7)  AND  (used_name_id = 0  OR used_name_id = 10000)  THEN 6" // 正式简拼前向匹配
                + " WHEN simple_pinyin LIKE '" + sqlValue + "%'  AND  (setcode=0 OR setcode=1 OR setcode=7)  THEN 5" // 简拼前向匹配
                + " WHEN normalized_code LIKE '" + sqlValue + "%' THEN 4" // 代码前向匹配
                + " WHEN simple_pinyin LIKE '" + sqlValue + "%' THEN 3" // 简拼前向匹配
                + " WHEN simple_pinyin LIKE '%" + sqlValue + "%' THEN 2" // 简拼包含匹配
                + " WHEN normalized_name LIKE '" + sqlValue + "%' THEN 1 ELSE 0 END) DESC,"
                + (isCode ? "weight / 100  DESC " : "weight DESC ")
                + ",status ASC" + ",code ASC,used_name_id ASC";

        int limit = 50;
        // A count of zero or less means the default limit of 50.
        if (count > 0) {
            limit = count;
        }

        // 查询数据库
        final List<QuoteSource> result = AddressStore.getInstance(context).queryStocks(where, null, orderBy, limit);

        // 判断数据库返回结果
        if (result.isEmpty()) {
            return null;
        }

        // Filtering runs before scoring, so rows it removes never reach toSearchResults.
        return toSearchResults(filterByUsedName(result, needTcsn), normalized);
    }

    /**
     * The first pass records the market/code keys of rows with order 0 and order 10000. The second
     * pass keeps rows in input order: order 10000 always, and order 0 only when no order-10000 row
     * shares its key. Any other order is always kept unless needTcsn is set; then it is kept only
     * when neither an order-0 nor an order-10000 row shares its key. E.g. rows A (order 0) and A
     * (order 10000) leave only the latter.
     */
    private static List<QuoteSource> filterByUsedName(final List<QuoteSource> result, boolean needTcsn) {
        Set<Integer> defaultNameCodes = new HashSet<>();
        Set<Integer> usedNameCodes = new HashSet<>();
        for (QuoteSource quote : result) {
            if (quote.order == 0) {
                defaultNameCodes.add(UPMarketDataCache.quoteKey(quote.market, quote.code));
            } else if (quote.order == 10000) {
                usedNameCodes.add(UPMarketDataCache.quoteKey(quote.market, quote.code));
            }
        }

        ArrayList<QuoteSource> quotes = new ArrayList<>();
        for (QuoteSource quote : result) {
            if (quote.order == 10000) {
                quotes.add(quote);
            } else if (quote.order == 0) {
                if (!usedNameCodes.contains(UPMarketDataCache.quoteKey(quote.market, quote.code))) {
                    quotes.add(quote);
                }
            } else {
                if (!needTcsn) {
                    quotes.add(quote);
                } else {
                    int key = UPMarketDataCache.quoteKey(quote.market, quote.code);
                    if (!defaultNameCodes.contains(key) && !usedNameCodes.contains(key)) {
                        quotes.add(quote);
                    }
                }
            }
        }
        return quotes;
    }
}
