/*
 * Groups the options of one underlying and expiry month into rows. Each row pairs the put and call
 * quote at one strike price.
 */
package model2;

import java.util.List;

import app.market.data.StockData;

public class OptionGroup {
    public int underlyingMarket;
    public String underlyingCode;
    public int remainDays;
    public String monthName;
    public String monthKey;
    public List<OptionGroup.Row> rows;
    public static class Row {
        public double strikePrice;
        public StockData put;
        public StockData call;
    }
}
