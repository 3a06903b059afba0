package ui.input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.common.AppUtils;

import app.market.data.MarketApi;
import app.market.data.StockData;

import app.market.ui3.ColorIds;
import app.market.ui3.SmallIds;

import app.ui3.SecretConfig;

import com.velrodor.sdk.market.internal.UPMarketDataCache;

import model2.StockBase;

import search.result.SearchItem;
import search.result.TextContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Caches search results for highlighted keywords and masks those keywords in text while
 * SecretConfig.secretConfigEnabled is set. The cache is static and shared, and nothing in this class removes
 * entries.
 */
public class StockNameMasker {
    private static int itemSpacing;
    private static int primaryColor;
    private static int secondaryColor;
    public static Map<String, List<StockData>> stockNameCache = new HashMap();

    /**
     * Does nothing unless SecretConfig.secretConfigEnabled is set and the list is non-empty. Null items, empty
     * texts and missing keywords are skipped.
     */
    public static void cacheStockNames(Context context, List<SearchItem> list) {
        List<StockData> results;
        if (SecretConfig.secretConfigEnabled && list != null && list.size() > 0) {
            for (SearchItem item : list) {
                if (!(item == null || item.content == null || TextUtils.isEmpty(item.content.text))) {
                    String text = item.content.text;
                    if (!TextUtils.isEmpty(text) && item.content.keywords != null && item.content.keywords.length > 0) {
                        for (TextContent.HighlightRange range : item.content.keywords) {
                            // Keywords are read in order, and the first out-of-range one stops the
                            // scan for this item. A range reaching the last character is still
                            // read: for text length 6, start 4 and length 2 give 6, which is in range.
                            if (range.startPos > text.length()) {
                                break;
                            } else if (range.startPos + range.length > text.length()) {
                                break;
                            } else {
                                String keyword = text.substring(range.startPos, range.startPos + range.length);
                                // Each keyword is searched once only. A null or empty result is
                                // cached too and never retried.
                                if (!stockNameCache.containsKey(keyword)) {
                                    // Digit-only keywords use searchStocks; all others use
                                    // searchStocksPaged.
                                    if (TextUtils.isDigitsOnly(keyword)) {
                                        results = MarketApi.searchStocks(context, keyword, false, null);
                                    } else {
                                        results = MarketApi.searchStocksPaged(context, keyword, false, null, false, -1);
                                    }
                                    stockNameCache.put(keyword, results);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Drops entries whose quote key is already taken by a category-0 entry; categories 0 and 10000 always stay.
    public static List<StockData> filterResults(String query, List<StockData> list) {
        ArrayList filtered = new ArrayList();
        // Null or empty input yields a new empty list. Digit-only queries return the input list
        // itself, unfiltered.
        if (list == null || list.isEmpty()) {
            return filtered;
        }
        if (TextUtils.isDigitsOnly(query)) {
            return list;
        }
        // The first pass gathers every category-0 quote key, so the second pass can drop
        // duplicates wherever they sit in the list.
        HashSet primaryKeys = new HashSet();
        Iterator<StockData> it = list.iterator();
        while (it.hasNext()) {
            StockBase stock = it.next();
            if (stock.category == 0) {
                primaryKeys.add(UPMarketDataCache.quoteKey(stock.market, stock.code));
            }
        }
        Iterator<StockData> it2 = list.iterator();
        while (it2.hasNext()) {
            StockBase stock = it2.next();
            int category = stock.category;
            if (category == 0) {
                filtered.add(stock);
            } else if (category == 10000) {
                filtered.add(stock);
            } else if (!primaryKeys.contains(UPMarketDataCache.quoteKey(stock.market, stock.code))) {
                filtered.add(stock);
            }
        }
        return filtered;
    }

    /**
     * Loaded once into a static. Zero means not loaded yet, so a dimension that resolves to 0 is
     * read again on every call.
     */
    public static int getItemSpacing(Context context) {
        if (itemSpacing == 0) {
            itemSpacing = context.getResources().getDimensionPixelSize(SmallIds.smallIdC);
        }
        return itemSpacing;
    }

    /**
     * Cached like the spacing. A color that resolves to 0 is looked up again on every call.
     */
    public static int getPrimaryColor(Context context) {
        if (primaryColor == 0) {
            primaryColor = context.getResources().getColor(ColorIds.primaryColor);
        }
        return primaryColor;
    }

    public static int getSecondaryColor(Context context) {
        if (secondaryColor == 0) {
            secondaryColor = context.getResources().getColor(ColorIds.secondaryColor);
        }
        return secondaryColor;
    }

    /**
     * Only subType selects the label and color. Codes 6, 7 and 8 share one label, and any unlisted code
     * returns null.
     */
    public static Drawable getTypeIcon(Context context, int market, int subType) {
        if (subType == 5) {
            return AppUtils.getAvatarDrawable(context, "指数", -7575853);
        } else if (subType == 14) {
            return AppUtils.getAvatarDrawable(context, "现货", -2072936);
        } else if (subType == 13) {
            return AppUtils.getAvatarDrawable(context, "期货", -1065728);
        } else if (subType == 12) {
            return AppUtils.getAvatarDrawable(context, "美股", -11039784);
        } else if (subType == 9) {
            return AppUtils.getAvatarDrawable(context, "基金", -11553321);
        } else if (subType == 11) {
            return AppUtils.getAvatarDrawable(context, "港股", -1735113);
        } else if (subType == 6 || subType == 7 || subType == 8) {
            return AppUtils.getAvatarDrawable(context, "板块", -2136741);
        } else if (subType == 17) {
            return AppUtils.getAvatarDrawable(context, "债券", -3974966);
        } else if (subType == 18) {
            return AppUtils.getAvatarDrawable(context, "货币", -11890462);
        } else if (subType == 28) {
            return AppUtils.getAvatarDrawable(context, "题材", -43776);
        } else if (subType == 3) {
            return AppUtils.getAvatarDrawable(context, "沪A", -7575853);
        } else if (subType == 4) {
            return AppUtils.getAvatarDrawable(context, "沪B", -7575853);
        } else if (subType == 1) {
            return AppUtils.getAvatarDrawable(context, "深A", -7575853);
        } else if (subType == 2) {
            return AppUtils.getAvatarDrawable(context, "深B", -7575853);
        } else {
            if (subType != 27) {
                return null;
            }
            return AppUtils.getAvatarDrawable(context, "北证", -7575853);
        }
    }

    /**
     * Null or empty input comes back unchanged. A cached keyword is masked only when some search
     * result's name equals it exactly. HashMap order is unspecified, so overlapping keys may be
     * masked in any order.
     */
    public static String maskSensitive(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        if (SecretConfig.secretConfigEnabled) {
            for (Map.Entry<String, List<StockData>> entry : stockNameCache.entrySet()) {
                List<StockData> value = entry.getValue();
                if (value != null && value.size() > 0) {
                    for (StockData stockData : value) {
                        if (stockData.name.equals(entry.getKey())) {
                            text = StockNameMasker.maskText(text, entry.getKey());
                        }
                    }
                }
            }
        }
        return text;
    }

    /**
     * True for every category except 0 and 10000, the two that filterResults always keeps.
     */
    public static boolean isNormalStock(StockData stockData) {
        int category = stockData.category;
        return (category == 0 || category == 10000) ? false : true;
    }

    // Mode 0 masks the whole key, mode 1 its first two characters, any other mode its last three.
    public static String maskText(String text, String key) {
        // An empty or null key leaves text untouched. Otherwise text must be non-null.
        if (!TextUtils.isEmpty(key)) {
            int joinStarStatus = SecretConfig.joinStarStatus;
            if (joinStarStatus == 0) {
                // Every occurrence gets one star per character, e.g. "ABCD" becomes "****".
                text = text.replace(key, String.join("", Collections.nCopies(key.length(), "*")));
            } else if (joinStarStatus == 1) {
                // With key "ABCDE", every "AB" in text becomes "**", even outside the key. A key of
                // two characters or fewer is replaced whole by exactly "**".
                if (key.length() <= 2) {
                    text = text.replace(key, "**");
                } else {
                    text = text.replace(key.substring(0, 2), String.join("", Collections.nCopies(2, "*")));
                }
            } else if (key.length() <= 3) {
                text = text.replace(key, "***");
            } else {
                text = text.replace(key.substring(key.length() - 3), String.join("", Collections.nCopies(3, "*")));
            }
        }
        return text;
    }
}
