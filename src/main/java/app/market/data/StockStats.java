package app.market.data;

/**
 * The row that the index, recommend, K-line and rank (request 74) converters fill: a
 * model2.StockData with the pool-statistics values, so the list pages that read their rows as
 * model2.StockData get them.
 */
public class StockStats extends model2.StockData {
    public String tcValue9;
    public int ext;
    public long flagBitmap;
    public int matchType;
    public int matchDate;
    public int chooseDays;
    public int totalDays;
    public int tcValue13;
    public long tcValue12;
    public Double tcValue11;
    public int tcValue10;
    public int tcValue8;
    public int tcValue7;
    public int tcValue6;
    public Double tcValue5;
    public int tcValue4;
    public int tcValue2;
}
