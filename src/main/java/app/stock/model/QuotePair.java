/*
 * Holds related StockQuote values and a list; every field starts null until a caller assigns it.
 */
package app.stock.model;

import java.util.List;

public final class QuotePair {
    public List<StockQuote> modelStocks;
    public StockQuote block;
    public StockQuote stock;
    public StockQuote first = null;
    public StockQuote second = null;
    public List<StockQuote> quotes = null;
}
