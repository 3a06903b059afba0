package app.stock.model;

import java.util.List;

import app.market.data.StockData;
import model2.StockBase;

/**
 * A block or stock row of the review lists: the block's chance stocks or leading stock, its
 * limit-up counts and rankings, and the limit, order and correlation figures the list shows.
 */
public class StockNotice2 {
    public int market;
    public String code;
    public String name;
    public double changeRatio;
    public int blockZtNum;
    public int realZtNum;
    public String driveEventTitle;
    public List<StockQuote> chanceStocks;
    public StockData leadStock;
    public int lybCurrRanking;
    public int lybNextRanking;
    public int lybRankingDiff;
    public int lybPoolStockNum;
    public int blockHot;
    public int limitType;
    public int limitDays;
    public int orderMoney;
    public int orderNum;
    public long marketCap;
    public int correlation;
    public StockBase relatedStock;
}
