/*
 * Holds one snapshot, described either by a time and text or by a code, symbol and market, with
 * high, low and a StockData list. Each constructor fills only its own fields.
 */
package geo;

import app.market.data.StockData;

import java.util.List;

public class Snapshot {
    public long time;
    public String text;
    public double high;
    public double low;
    public List<StockData> items;
    public String symbol;
    public int code;
    public String market;

    public Snapshot(long time, String text) {
        this.time = time;
        this.text = text;
    }

    public Snapshot(int code, String symbol, String market) {
        this.code = code;
        this.symbol = symbol;
        this.market = market;
    }
}
