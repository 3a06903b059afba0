/*
 * Builds a process-wide index of stock names and finds non-overlapping stock names inside free
 * text. init fetches the stock list through MarketApi and passes it to buildIndexAsync, which
 * inserts each name into the shared trie on a background thread and then sets the volatile ready
 * flag. search returns an empty list until that flag is set. Both name collisions during indexing
 * and overlapping hits during search are settled by the category ranking in categoryOrder.
 */
package cardsearch;

import android.content.Context;

import app.callback.ResultCallback;
import app.common.AppUtils;
import config.Logger;
import app.market.data.MarketApi;
import app.market.data.StockData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.velrodor.base.utils.ThreadUtils;

public class StockSearch {
    private static final PrefixTrie<StockData> index;
    /**
     * A category's rank is its position in this list, and later entries rank higher; a category
     * missing from the list gets index -1 and ranks below every listed one.
     */
    private static List<Byte> categoryOrder = new ArrayList<Byte>();
    private static volatile boolean ready = false;

    static {
        index = new PrefixTrie<StockData>();

        categoryOrder.add((byte) 9);
        categoryOrder.add((byte) 8);
        categoryOrder.add((byte) 7);
        categoryOrder.add((byte) 6);
        categoryOrder.add((byte) 5);
        categoryOrder.add((byte) 28);
        categoryOrder.add((byte) 27);
        categoryOrder.add((byte) 1);
        categoryOrder.add((byte) 3);

    }

    /**
     * For example, category 3 (index 8) against category 9 (index 0) returns 1, so category 3
     * wins.
     */
    private static int compareCategory(int c1, int c2) {
        int index1 = categoryOrder.indexOf((byte) c1);
        int index2 = categoryOrder.indexOf((byte) c2);
        if (index1 > index2) {
            return 1;
        } else if (index1 < index2) {
            return -1;
        } else {
            return 0;
        }
    }

    // 重叠的匹配中：同类别保留更长的，不同类别保留 categoryOrder 中靠后的
    private static List<TrieMatch<StockData>> removeOverlaps(final List<TrieMatch<StockData>> matches) {
        // Null or empty input yields null rather than an empty list, so search returns null both
        // for empty text and when nothing matched.
        if (matches == null || matches.isEmpty()) {
            return null;
        } else {
            // Sorting by start lets each new item be checked only against those already kept; the
            // sort reorders the caller's list, and being stable it keeps the trie's ascending-end
            // order among equal starts.
            Collections.sort(matches, new Comparator<TrieMatch<StockData>>() {
                @Override
                public int compare(TrieMatch<StockData> lhs, TrieMatch<StockData> rhs) {
                    return AppUtils.compareLong(lhs.start, rhs.start);
                }
            });

            final List<TrieMatch<StockData>> result = new ArrayList<TrieMatch<StockData>>();
            for (int i = 0; i < matches.size(); ++i) {
                final TrieMatch<StockData> item = matches.get(i);
                int size = result.size();
                boolean isValid = true;
                // The loop runs backwards so that result.remove(j) cannot shift entries that are
                // still to be visited.
                for (int j = size - 1; j >= 0; --j) {
                    TrieMatch<StockData> nextItem = result.get(j);
                    if (overlaps(item, nextItem)) {
                        if (item.data.category == nextItem.data.category) {
                            // In the same category a longer match displaces a kept one: with (0,2)
                            // kept, a later (0,4) removes it and is added, while an equal-length
                            // match leaves the kept one in place.
                            if (item.end - item.start > nextItem.end - nextItem.start) {
                                result.remove(j);
                                continue;
                            }
                        } else if (compareCategory(item.data.category, nextItem.data.category) > 0) {
                            result.remove(j);
                            continue;
                        }
                        // Any overlapping kept match that the item does not beat drops the item,
                        // but kept matches it already removed in this pass stay removed.
                        isValid = false;
                    }
                }

                if (isValid) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    /**
     * Does nothing for a null or empty list, and then the callback is never called; a repeated
     * call adds to the existing trie rather than rebuilding it.
     */
    private static void buildIndexAsync(final List<StockData> stocks, final ResultCallback<Void> callback) {
        if (stocks != null && !stocks.isEmpty()) {
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    PrefixTrie.ValueComparator<StockData> comparator = new PrefixTrie.ValueComparator<StockData>() {
                        @Override
                        public int compare(StockData source, StockData target) {
                           return compareCategory(source.category, target.category);
                        }
                    };

                    for (final StockData current : stocks) {
                        if (current != null) {
                            index.insert(current.name, current, comparator);
                        }
                    }

                    // The volatile write comes after all inserts, so a thread that reads ready as
                    // true also sees the finished trie.
                    ready = true;

                    // The callback is posted to the main thread, so it runs after the index is
                    // marked ready.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if(callback != null){
                                callback.onResult(null);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Ranges are half-open, so touching ranges such as (0,2) and (2,4) do not overlap.
     */
    private static boolean overlaps(final TrieMatch<StockData> first, final TrieMatch<StockData> second) {
        return !(first.end <= second.start | second.end <= first.start);
    }

    /**
     * Before indexing finishes this returns an immutable empty list, not null.
     */
    public static List<TrieMatch<StockData>> search(final String text) {
        if (!ready) {
            return Collections.emptyList();
        }
        final List<TrieMatch<StockData>> value = index.search(text);
        return removeOverlaps(value);
    }

    /**
     * The stock list is fetched on the calling thread; only the trie building runs in the
     * background. The filter string asks for the same categories that categoryOrder ranks.
     */
    public static void init(final Context context){
        String format = "setcode IN (0,1,7) AND category IN (1,3,27,28,5,6,7,8,9)";
        final List<StockData> mStocks = MarketApi.fetchStockList(context, format);
        Logger.log("UPStockSearch", "stock list length="+(mStocks != null ? mStocks.size():0));
        if(mStocks!= null && !mStocks.isEmpty()){
           long startTime = System.currentTimeMillis();
            buildIndexAsync(mStocks, new ResultCallback<Void>() {
                @Override
                public void onResult(Void data) {
                    Logger.log("UPStockSearch", "initTire time="+(System.currentTimeMillis() - startTime)+"ms");
                }
            });
         }
    }
}
