/*
 * Checks that GarlaZoComparators.sortByField reorders a StockQuote list in place by field id
 * 10006, ascending or descending. quote sets only code and pbRatio, so pbRatio is the only value
 * the sort can compare. codes joins the codes in list order, so each order is checked as a single
 * string.
 */
package app.garlazo;

import static org.junit.Assert.assertEquals;

import app.stock.model.StockQuote;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GarlaZoComparatorsTest {

    private static StockQuote quote(String code, double pb) {
        StockQuote q = new StockQuote();
        q.code = code;
        q.pbRatio = pb;
        return q;
    }

    private static String codes(List<StockQuote> list) {
        StringBuilder sb = new StringBuilder();
        for (StockQuote q : list) {
            sb.append(q.code).append(' ');
        }
        return sb.toString().trim();
    }

    /** Fractional ratios sort by value (not truncated), ascending for order 1, descending otherwise. */
    @Test
    public void sortsByPbRatioInBothOrders() {
        List<StockQuote> list = new ArrayList<>(Arrays.asList(quote("a", 1.7), quote("b", 1.2), quote("c", 3.0)));
        GarlaZoComparators.sortByField(list, 10006, 1);
        // 1.2 < 1.7 < 3.0 gives b a c. Cutting the ratios to whole numbers would tie a and b at 1
        // and leave their order to chance.
        assertEquals("b a c", codes(list));
        GarlaZoComparators.sortByField(list, 10006, 2);
        // Order 2 reverses the same list in place, giving c a b.
        assertEquals("c a b", codes(list));
    }
}
