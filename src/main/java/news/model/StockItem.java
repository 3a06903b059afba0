/*
 * Holds one stock's quote and selection fields, built from either of two protocol records.
 * Identity rests on stockCode alone: equals and hashCode both use it, so items from the two
 * sources compare equal when their codes match.
 */
package news.model;

import android.text.TextUtils;

import com.velrodor.taf.protocol.News.StockInfo;
import com.velrodor.taf.protocol.NewsRecom.NewsSIndexDataNew;

public class StockItem {
    public double changePercent;
    public double curPrice;
    public boolean delisted;

    public int limitUpType;
    public int market;
    public int stockType;
    public String stockCode;
    public String stockName;
    public String url;
    public String signalTime;
    public String choseReason;
    public String choseTime;
    public double rawChange;

    public StockItem() {
        stockCode = "";
        stockName = "";
        changePercent = 0.0;
        curPrice = 0.0;
        market = 0;
    }

    /**
     * Compares with TextUtils.equals, so two null codes count as equal. Market is ignored, so the
     * same code in different markets matches.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && (o instanceof StockItem) && TextUtils.equals(stockCode, ((StockItem) o).stockCode);
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals: every null-coded item hashes to 0.
        return stockCode == null ? 0 : stockCode.hashCode();
    }

    /**
     * A null record keeps the defaults. The change rate is copied without scaling, curPrice stays
     * 0.0, and rawChange is left unset.
     */
    public StockItem(NewsSIndexDataNew newsSIndexDataNew) {
        stockCode = "";
        stockName = "";
        changePercent = 0.0;
        curPrice = 0.0;
        market = 0;
        if (newsSIndexDataNew != null) {
            this.stockCode = newsSIndexDataNew.sCode;
            this.stockName = newsSIndexDataNew.sStockName;
            double changePrice = newsSIndexDataNew.dChangeRate;
            this.changePercent = changePrice;
            this.market = newsSIndexDataNew.shtMarket;
            this.signalTime = newsSIndexDataNew.sSignalLastTime;
            this.choseReason = newsSIndexDataNew.sChoseReason;
            this.choseTime = newsSIndexDataNew.sChoseTime;
            this.limitUpType = newsSIndexDataNew.iLimitUpType;
            this.url = newsSIndexDataNew.sUrl;
        }
    }

    /**
     * The record is read without a null check, so it must be non-null.
     */
    public StockItem(StockInfo stockInfo) {
        stockCode = "";
        stockName = "";
        changePercent = 0.0;
        curPrice = 0.0;
        market = 0;
        double realChange = stockInfo.accer;
        this.stockCode = stockInfo.stock_code;
        this.stockName = stockInfo.stock_name;
        // accer is divided by 100, while rawChange keeps it unscaled: an accer of 250 gives a
        // changePercent of 2.5 and a rawChange of 250.
        this.changePercent = realChange / 100.0;
        this.rawChange = realChange;
        this.curPrice = stockInfo.cur_price;
        this.market = stockInfo.market;
        this.delisted = stockInfo.bDelist;
        this.stockType = stockInfo.stockType;
    }
}
