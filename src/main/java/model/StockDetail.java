package model;

import java.util.List;
import java.util.Map;

/**
 * Capital and related-stock detail of one quote: the caps, the two related-stock lists and the
 * trade counts that StockQuote.loadDetail takes over.
 */
public class StockDetail {
    /** The stock this detail belongs to, as the watchlist keys it. */
    public int market;
    public String code;
    public long marketCap;
    public long floatCap;
    public List<Node> bids;
    public long tradeCount;
    public List<Node> asks;
    public long totalTrades;
    public int dealCount;
    public Map<Integer, String> statusNames;

    /** One related stock. */
    public static class Node {
        public int market;
        public String code;
        public String name;
    }
}
