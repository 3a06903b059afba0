/*
 * Pairs a market number with a stock code string; VideoInfo and ZtReportInfo build these from
 * their stock data.
 */
package app.live2;

public class StockCode {
    public int market;
    public String code;

    public StockCode(int m, String c) {
        market = m;
        code = c;
    }
}
