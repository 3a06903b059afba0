/*
 * Sorts lists of market objects in place with Collections.sort, comparing doubles within a
 * tolerance and longs exactly. sortItems and sortStocks pick the field to compare from a numeric
 * sort type and a direction flag; sortBlocks orders blocks by score and then each block's items by
 * weight, both ascending. compareDoubles and compareLongs are the shared comparators all four
 * sorts build on.
 */
package app.quote2;

import app.market.data.StockData;

import model2.Batch;
import model2.DdeRank;
import model2.StockBlock;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortUtils {
    /**
     * 10^-9 is the tolerance used whenever no positive digit count is given.
     */
    private static final double EPSILON = Math.pow(10, -9);

    static int compareDoubles(double d1, double d2) {
        // Passing 0 digits selects EPSILON, so 1.0 and 1.0000000005 compare as equal.
        return compareWithDefaultTolerance(d1, d2);
    }

    static int compareLongs(long l1, long l2) {
        return compareLongValues(l1, l2);
    }

    private static int compareWithDefaultTolerance(double a, double b) {
        return compareWithDigits(a, b, 0);
    }

    /**
     * A gap equal to the tolerance counts as a difference: with tolerance 0.001, 1.001 against 1.0
     * returns 1. NaN fails both tests and returns 0.
     */
    private static int compareWithTolerance(double a, double b, double tolerance) {
        double diff = a - b;
        if (diff >= tolerance) {
            return 1;
        } else if (diff <= -tolerance) {
            return -1;
        } else {
            return 0;
        }
    }

    private static int compareWithDigits(double a, double b, int digits) {
        if (digits > 0) {
            // The tolerance is one decimal place finer than the digit count: digits 2 gives 10^-3,
            // so 1.2345 and 1.2349 compare as equal.
            double tolerance = Math.pow(10, -(digits + 1));
            return compareWithTolerance(a, b, tolerance);
        } else {
            return compareWithTolerance(a, b, EPSILON);
        }
    }

    /**
     * Explicit branches give -1, 0 or 1 without computing a - b, which could overflow for values
     * far apart such as Long.MIN_VALUE and 1.
     */
    private static int compareLongValues(long a, long b) {
        if (a > b) {
            return 1;
        } else if (a < b) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Reorders items in place by the DdeRank field that sortType names (6, 1, 4 or 25 to 32); a
     * null list is ignored.
     */
    public static void sortItems(final List<DdeRank> items, final int sortType, final int order) {
        if (items == null) return;
        Collections.sort(items, new Comparator<DdeRank>() {
            @Override
            public int compare(DdeRank rank1, DdeRank rank2) {
                int ret = 0;
                // A sortType not listed leaves ret at 0 for every pair, and as Collections.sort is
                // stable the list keeps its order.
                if (sortType == 6) {
                    ret = compareDoubles(rank1.value6, rank2.value6);
                } else if (sortType == 1) {
                    ret = compareDoubles(rank1.value1, rank2.value1);
                } else if (sortType == 4) {
                    ret = compareDoubles(rank1.value4, rank2.value4);
                } else if (sortType == 25) {
                    ret = compareDoubles(rank1.value25, rank2.value25);
                } else if (sortType == 26) {
                    ret = compareDoubles(rank1.value26, rank2.value26);
                } else if (sortType == 27) {
                    ret = compareDoubles(rank1.value27, rank2.value27);
                } else if (sortType == 28) {
                    ret = compareDoubles(rank1.value28, rank2.value28);
                } else if (sortType == 29) {
                    ret = compareDoubles(rank1.value29, rank2.value29);
                } else if (sortType == 30) {
                    ret = compareDoubles(rank1.value30, rank2.value30);
                } else if (sortType == 31) {
                    ret = compareDoubles(rank1.value31, rank2.value31);
                } else if (sortType == 32) {
                    ret = compareDoubles(rank1.value32, rank2.value32);
                }
                // order 1 sorts ascending and any other value descending; ret is only -1, 0 or 1,
                // so negating it is exact.
                return order == 1 ? ret : -ret;
            }
        });
    }

    /**
     * Reorders stocks in place by the StockData field that sortType selects, doubles within
     * tolerance and tradeVolume and tradeCount exactly; unlisted types leave the order unchanged.
     */
    public static void sortStocks(final List<StockData> items, final int sortType, final int order) {
        if (items == null) return;
        Collections.sort(items, new Comparator<StockData>() {
            @Override
            public int compare(StockData stockData1, StockData stockData2) {
                int ret = 0;
                if (sortType == 6) {
                    ret = compareDoubles(stockData1.changeRate, stockData2.changeRate);
                } else if (sortType == 1) {
                    ret = compareDoubles(stockData1.lastPrice, stockData2.lastPrice);
                } else if (sortType == 10) {
                    ret = compareDoubles(stockData1.turnoverRate, stockData2.turnoverRate);
                } else if (sortType == 2) {
                    ret = compareDoubles(stockData1.openPrice, stockData2.openPrice);
                } else if (sortType == 3) {
                    ret = compareDoubles(stockData1.bidPrice, stockData2.bidPrice);
                } else if (sortType == 4) {
                    ret = compareDoubles(stockData1.amplitude, stockData2.amplitude);
                } else if (sortType == 5) {
                    ret = compareDoubles(stockData1.tradeValue, stockData2.tradeValue);
                } else if (sortType == 8) {
                    ret = compareDoubles(stockData1.askPrice, stockData2.askPrice);
                } else if (sortType == 11) {
                    ret = compareLongs(stockData1.tradeVolume, stockData2.tradeVolume);
                } else if (sortType == 12) {
                    ret = compareLongs(stockData1.tradeCount, stockData2.tradeCount);
                } else if (sortType == 13) {
                    ret = compareDoubles(stockData1.highPrice, stockData2.highPrice);
                } else if (sortType == 14) {
                    ret = compareDoubles(stockData1.lowPrice, stockData2.lowPrice);
                } else if (sortType == 15) {
                    ret = compareDoubles(stockData1.prevClose, stockData2.prevClose);
                } else if (sortType == 16) {
                    ret = compareDoubles(stockData1.closePrice, stockData2.closePrice);
                } else if (sortType == 17) {
                    // Types 17 and 23 read through the nested stats and prices objects, so those
                    // must be non-null on every element when they are chosen.
                    ret = compareDoubles(stockData1.stats.turnover, stockData2.stats.turnover);
                } else if (sortType == 18) {
                    ret = compareDoubles(stockData1.volumeRatio, stockData2.volumeRatio);
                } else if (sortType == 19) {
                    ret = compareDoubles(stockData1.pe, stockData2.pe);
                } else if (sortType == 20) {
                    ret = compareDoubles(stockData1.pb, stockData2.pb);
                } else if (sortType == 21) {
                    ret = compareDoubles(stockData1.totalMarketValue, stockData2.totalMarketValue);
                } else if (sortType == 22) {
                    ret = compareDoubles(stockData1.floatMarketValue, stockData2.floatMarketValue);
                } else if (sortType == 23){
                    ret = compareDoubles(stockData1.prices.upperLimit, stockData2.prices.upperLimit);
                }
                return order == 1 ? ret : -ret;
            }
        });
    }

    /**
     * Sorts the given list itself, ascending by score, and returns that same list, or null for
     * null.
     */
    static List<StockBlock> sortBlocks(List<StockBlock> items) {
        if (items == null) return null;
        Collections.sort(items, new Comparator<StockBlock>() {
            @Override
            public int compare(StockBlock item1, StockBlock item2) {
                return compareLongs(item1.score, item2.score);
            }
        });
        // After the blocks are ordered, each block's items are sorted ascending by weight; blocks
        // with a null item list are skipped.
        for (StockBlock item : items) {
            if (item.items != null) {
                Collections.sort(item.items, new Comparator<StockBlock.BlockItem>() {
                    @Override
                    public int compare(StockBlock.BlockItem item1, StockBlock.BlockItem item2) {
                        return compareDoubles(item1.weight, item2.weight);
                    }
                });
            }
        }
        return items;
    }

    // sorted in descending order of value
    static List<Batch> sortRanks(List<Batch> items) {
        if (items == null) return null;
        Collections.sort(items, new Comparator<Batch>() {
            @Override
            public int compare(Batch item1, Batch item2) {
                // Negating the ascending comparison puts larger values first; equal values keep
                // their earlier order.
                return -compareLongs(item1.value, item2.value);
            }
        });
        return items;
    }
}
