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
        List<StockData> searchStocksPaged;
        if (SecretConfig.secretConfigEnabled && list != null && list.size() > 0) {
            for (SearchItem next : list) {
                if (!(next == null || next.content == null || TextUtils.isEmpty(next.content.text))) {
                    String str = next.content.text;
                    if (!TextUtils.isEmpty(str) && next.content.keywords != null && next.content.keywords.length > 0) {
                        for (TextContent.HighlightRange next2 : next.content.keywords) {
                            // Keywords are read in order, and the first out-of-range one stops the
                            // scan for this item. A range reaching the last character is still
                            // read: for text length 6, start 4 and length 2 give 6, which is in range.
                            if (next2.startPos > str.length()) {
                                break;
                            } else if (next2.startPos + next2.length > str.length()) {
                                break;
                            } else {
                                String substring = str.substring(next2.startPos, next2.startPos + next2.length);
                                // Each keyword is searched once only. A null or empty result is
                                // cached too and never retried.
                                if (!stockNameCache.containsKey(substring)) {
                                    // Digit-only keywords use searchStocks; all others use
                                    // searchStocksPaged.
                                    if (TextUtils.isDigitsOnly(substring)) {
                                        searchStocksPaged = MarketApi.searchStocks(context, substring, false, null);
                                    } else {
                                        searchStocksPaged = MarketApi.searchStocksPaged(context, substring, false, null, false, -1);
                                    }
                                    stockNameCache.put(substring, searchStocksPaged);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // Drops entries whose quote key is already taken by a category-0 entry; categories 0 and 10000 always stay.
    public static List<StockData> filterResults(String str, List<StockData> list) {
        ArrayList arrayList = new ArrayList();
        // Null or empty input yields a new empty list. Digit-only queries return the input list
        // itself, unfiltered.
        if (list == null || list.isEmpty()) {
            return arrayList;
        }
        if (TextUtils.isDigitsOnly(str)) {
            return list;
        }
        // The first pass gathers every category-0 quote key, so the second pass can drop
        // duplicates wherever they sit in the list.
        HashSet hashSet = new HashSet();
        Iterator<StockData> it = list.iterator();
        while (it.hasNext()) {
            StockBase next = it.next();
            if (next.category == 0) {
                hashSet.add(UPMarketDataCache.quoteKey(next.market, next.code));
            }
        }
        Iterator<StockData> it2 = list.iterator();
        while (it2.hasNext()) {
            StockBase next2 = it2.next();
            int i = next2.category;
            if (i == 0) {
                arrayList.add(next2);
            } else if (i == 10000) {
                arrayList.add(next2);
            } else if (!hashSet.contains(UPMarketDataCache.quoteKey(next2.market, next2.code))) {
                arrayList.add(next2);
            }
        }
        return arrayList;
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
     * Only i2 selects the label and color. Codes 6, 7 and 8 share one label, and any unlisted code
     * returns null.
     */
    public static Drawable getTypeIcon(Context context, int i, int i2) {
        if (i2 == 5) {
            return AppUtils.getAvatarDrawable(context, "指数", -7575853);
        } else if (i2 == 14) {
            return AppUtils.getAvatarDrawable(context, "现货", -2072936);
        } else if (i2 == 13) {
            return AppUtils.getAvatarDrawable(context, "期货", -1065728);
        } else if (i2 == 12) {
            return AppUtils.getAvatarDrawable(context, "美股", -11039784);
        } else if (i2 == 9) {
            return AppUtils.getAvatarDrawable(context, "基金", -11553321);
        } else if (i2 == 11) {
            return AppUtils.getAvatarDrawable(context, "港股", -1735113);
        } else if (i2 == 6 || i2 == 7 || i2 == 8) {
            return AppUtils.getAvatarDrawable(context, "板块", -2136741);
        } else if (i2 == 17) {
            return AppUtils.getAvatarDrawable(context, "债券", -3974966);
        } else if (i2 == 18) {
            return AppUtils.getAvatarDrawable(context, "货币", -11890462);
        } else if (i2 == 28) {
            return AppUtils.getAvatarDrawable(context, "题材", -43776);
        } else if (i2 == 3) {
            return AppUtils.getAvatarDrawable(context, "沪A", -7575853);
        } else if (i2 == 4) {
            return AppUtils.getAvatarDrawable(context, "沪B", -7575853);
        } else if (i2 == 1) {
            return AppUtils.getAvatarDrawable(context, "深A", -7575853);
        } else if (i2 == 2) {
            return AppUtils.getAvatarDrawable(context, "深B", -7575853);
        } else {
            if (i2 != 27) {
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
    public static String maskSensitive(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (SecretConfig.secretConfigEnabled) {
            for (Map.Entry<String, List<StockData>> next : stockNameCache.entrySet()) {
                List<StockData> value = next.getValue();
                if (value != null && value.size() > 0) {
                    for (StockData stockData : value) {
                        if (stockData.name.equals(next.getKey())) {
                            str = StockNameMasker.maskText(str, next.getKey());
                        }
                    }
                }
            }
        }
        return str;
    }

    /**
     * True for every category except 0 and 10000, the two that filterResults always keeps.
     */
    public static boolean isNormalStock(StockData stockData) {
        int i = stockData.category;
        return (i == 0 || i == 10000) ? false : true;
    }

    // Mode 0 masks the whole key, mode 1 its first two characters, any other mode its last three.
    public static String maskText(String str, String str2) {
        // An empty or null key leaves str untouched. Otherwise str must be non-null.
        if (!TextUtils.isEmpty(str2)) {
            int joinStarStatus = SecretConfig.joinStarStatus;
            if (joinStarStatus == 0) {
                // Every occurrence gets one star per character, e.g. "ABCD" becomes "****".
                str = str.replace(str2, String.join("", Collections.nCopies(str2.length(), "*")));
            } else if (joinStarStatus == 1) {
                // With key "ABCDE", every "AB" in str becomes "**", even outside the key. A key of
                // two characters or fewer is replaced whole by exactly "**".
                if (str2.length() <= 2) {
                    str = str.replace(str2, "**");
                } else {
                    str = str.replace(str2.substring(0, 2), String.join("", Collections.nCopies(2, "*")));
                }
            } else if (str2.length() <= 3) {
                str = str.replace(str2, "***");
            } else {
                str = str.replace(str2.substring(str2.length() - 3), String.join("", Collections.nCopies(3, "*")));
            }
        }
        return str;
    }
}
