/*
 * Groups StockQuote values; every field starts null, so check before use.
 */
package app.stock.model;

import java.util.List;

public final class QuoteGroup {
    public List<StockQuote> stocks;
    public StockQuote block;
    public StockQuote quote = null;
    public List<StockQuote> quotes = null;
}
