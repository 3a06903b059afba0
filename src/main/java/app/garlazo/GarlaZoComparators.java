/*
 * Sorts stock quote lists in place by one numeric member, chosen by an integer field code. The
 * order is ascending when order is 1 and descending otherwise. The private helpers reduce each
 * pair of values to -1, 0 or 1: doubles count as equal when they differ by less than a tolerance,
 * and longs compare exactly. The anonymous comparator in sortByField picks the helper and member
 * for the code, then applies the order.
 */
package app.garlazo;

import app.stock.model.StockQuote;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class GarlaZoComparators {

    /**
     * Default tolerance of 1e-9, used when no positive precision is given, so doubles closer than
     * this sort as equal.
     */
    private static final double EPSILON = Math.pow(10, -9);

    /**
     * Precision 0 selects the EPSILON tolerance, so for example 1.0 and 1.0000000005 compare as 0.
     */
    private static int compareDouble(double d1, double d2) {
        return compareWithPrecision(d1, d2, 0);
    }

    /**
     * Returns 1 when d1 exceeds d2 by at least tolerance, -1 when it falls short by at least
     * tolerance, and 0 for anything in between; with tolerance 0.001, 2.0005 vs 2.0 gives 0 while
     * 2.002 vs 2.0 gives 1.
     */
    private static int compareWithTolerance(double d1, double d2, double tolerance) {
        double diff = d1 - d2;
        if (diff >= tolerance) {
            return 1;
        } else if (diff <= -tolerance) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * A positive precision p gives tolerance 10^-(p+1), so precision 2 treats values within 0.001
     * as equal; zero or a negative precision falls back to EPSILON.
     */
    private static int compareWithPrecision(double d1, double d2, int precision) {
        if (precision > 0) {
            return compareWithTolerance(d1, d2, Math.pow(10, -(precision + 1)));
        }
        return compareWithTolerance(d1, d2, EPSILON);
    }

    /**
     * Uses relational operators instead of subtracting, so extreme pairs such as Long.MIN_VALUE
     * and Long.MAX_VALUE still give -1 rather than an overflowed difference.
     */
    private static int compareLong(long l1, long l2) {
        if (l1 > l2) {
            return 1;
        } else if (l1 < l2) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 对股票列表按照指定类型和顺序进行排序
     *
     * @param stockList 股票列表
     * @param field     排序类型
     * @param order     排序顺序：1 - 升序；其他 - 降序
     */
    public static void sortByField(List<StockQuote> stockList, final int field, final int order) {
        // A null list is left alone; an empty list simply has nothing to sort.
        if (stockList == null) {
            return;
        }
        // Collections.sort is stable, so quotes that compare equal keep their previous relative
        // order; with an unknown field code every pair yields 0 and the list order is unchanged.
        Collections.sort(stockList, new Comparator<StockQuote>() {
            @Override
            public int compare(StockQuote o1, StockQuote o2) {
                // Stays 0 for any field code not matched below.
                int result = 0;
                if (field == 6) {
                    result = compareDouble(o1.changeValue, o2.changeValue);
                } else if (field == 1) {
                    result = compareDouble(o1.changeRatio, o2.changeRatio);
                } else if (field == 10) {
                    result = compareDouble(o1.volumeRatio, o2.volumeRatio);
                } else if (field == 4) {
                    result = compareDouble(o1.nowPrice, o2.nowPrice);
                } else if (field == 15) {
                    result = compareDouble(o1.consecutiveRiseDays, o2.consecutiveRiseDays);
                } else if (field == 16) {
                    result = compareDouble(o1.turnoverRate, o2.turnoverRate);
                } else if (field == 10001) {
                    result = compareDouble(o1.totalMarketValue, o2.totalMarketValue);
                } else if (field == 10002) {
                    result = compareLong(o1.circulationMarketValue, o2.circulationMarketValue);
                } else if (field == 10003) {
                    result = compareLong(o1.dynamicPe, o2.dynamicPe);
                } else if (field == 10004) {
                    result = compareLong(o1.ttmPe, o2.ttmPe);
                } else if (field == 10005) {
                    result = compareLong(o1.staticPe, o2.staticPe);
                } else if (field == 10006) {
                    result = compareDouble(o1.pbRatio, o2.pbRatio);
                } else if (field == 10007) {
                    result = compareLong(o1.psRatio, o2.psRatio);
                } else if (field == 10008) {
                    result = compareLong(o1.circulationShares, o2.circulationShares);
                } else if (field == 10009) {
                    result = compareLong(o1.totalShares, o2.totalShares);
                } else if (field == 10010) {
                    result = compareDouble(o1.peVsIndustry, o2.peVsIndustry);
                } else if (field == 10011) {
                    result = compareDouble(o1.pbVsIndustry, o2.pbVsIndustry);
                } else if (field == 10020) {
                    result = compareDouble(o1.ttmPeVsIndustry, o2.ttmPeVsIndustry);
                } else if (field == 10021) {
                    result = compareDouble(o1.lfPbVsIndustry, o2.lfPbVsIndustry);
                } else if (field == 10012) {
                    result = compareDouble(o1.institutionConcentration, o2.institutionConcentration);
                } else if (field == 8) {
                    result = compareDouble(o1.rating, o2.rating);
                } else if (field == 10013) {
                    // For this code, ties on unmatchedBuyVolume are broken by unmatchedBuyAmount,
                    // so two quotes with equal volume 500 and amounts 10 and 20 order by amount.
                    result = compareLong(o1.unmatchedBuyVolume, o2.unmatchedBuyVolume);
                    if (result == 0) {
                        result = compareLong(o1.unmatchedBuyAmount, o2.unmatchedBuyAmount);
                    }
                } else if (field == 10014) {
                    result = compareLong(o1.riseFallCount, o2.riseFallCount);
                } else if (field == 10015) {
                    result = compareLong(o1.kuaisudaValue, o2.kuaisudaValue);
                } else if (field == 10016) {
                    result = compareLong(o1.manageMoneyValue, o2.manageMoneyValue);
                } else if (field == 1000) {
                    result = compareLong(o1.customValue, o2.customValue);
                } else if (field == 10017) {
                    result = compareDouble(o1.periodChangeRatio, o2.periodChangeRatio);
                } else if (field == 10018) {
                    result = compareDouble(o1.periodAmplitude, o2.periodAmplitude);
                } else if (field == 10019) {
                    result = compareDouble(o1.periodTurnoverRate, o2.periodTurnoverRate);
                } else if (field == 10022) {
                    // A quote without flybInfo sorts as if its ranking value were 0; the same
                    // holds for the two ranking codes below.
                    result = compareLong(o1.flybInfo == null ? 0 : o1.flybInfo.iDiffOfRanking, o2.flybInfo == null ? 0 : o2.flybInfo.iDiffOfRanking);
                } else if (field == 10023) {
                    result = compareLong(o1.flybInfo == null ? 0 : o1.flybInfo.iNextDayRanking, o2.flybInfo == null ? 0 : o2.flybInfo.iNextDayRanking);
                } else if (field == 10024) {
                    result = compareLong(o1.flybInfo == null ? 0 : o1.flybInfo.iCurrDayRanking, o2.flybInfo == null ? 0 : o2.flybInfo.iCurrDayRanking);
                }
                // Any order value other than 1, including 0 or -1, reverses the result. Negating
                // after the tiebreak flips both keys together, and since result is only -1, 0 or 1
                // the negation cannot overflow.
                if (order != 1) {
                    result = -result;
                }
                return result;
            }
        });
    }
}
