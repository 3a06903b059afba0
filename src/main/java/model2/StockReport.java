/*
 * Holds one stock's report as public fields: quote and valuation numbers, short-named figures and
 * lists of nested records. Several lists share element types: anomalies and priceLevels hold
 * PriceLevel, modes and shareholders hold Shareholder, directionScores and dividends hold
 * Dividend, and envScores and margins hold Margin. Every list field of the outer class starts
 * null.
 */
package model2;

import java.util.ArrayList;
import java.util.List;

public class StockReport {
    public List<StockReport.PriceLevel> anomalies;
    public double qspf;
    public double closeRise3Days;
    public double selectRise2Days;
    public double curZdf;
    /**
     * preClose sits beside prevClose below; the class keeps both and links neither.
     */
    public double preClose;
    public double zsz;
    public double ltsz;
    public double dPeRatio;
    public double zhenfu;
    public double hsl;
    public double amo;
    public double aucHsl;
    public double aucAmt;
    public double aucLast;
    public double liangbi;
    public String belongHY;
    public double rise10Days;
    public String ztTag;
    public double curPrice;
    public double lpdx;
    public double hpqb;
    public double lbjl;
    public double profit;
    public double zdf;
    public double openZdf;
    public List<StockReport.Shareholder> modes;
    public List<StockReport.Dividend> directionScores;
    public List<StockReport.Margin> envScores;
    public int dataStatus;

    public int market = 0;
    public int type = 0;
    public String code;
    public String name;
    public double open = 0.0;
    public double high = 0.0;
    public double low = 0.0;
    public double close = 0.0;
    public double prevClose = 0.0;
    public double volume = 0.0;
    public double amount = 0.0;
    public double ratio;
    public double turnoverRate = 0.0;
    public String industry;
    public String exchange;
    public double marketCap = 0.0;
    public double floatCap = 0.0;
    public double totalShares = 0.0;
    public double floatShares = 0.0;
    public double peTtm = 0.0;
    public double pbRatio = 0.0;
    public double psRatio = 0.0;
    public double pcfRatio = 0.0;
    public double eps = 0.0;
    public double roe = 0.0;
    public double bps = 0.0;
    public double dividendYield = 0.0;
    public List<Margin> margins;
    public List<Dividend> dividends;
    public List<Shareholder> shareholders;
    public List<PriceLevel> priceLevels;

    /**
     * pe, pb and ps stand apart from peTtm, pbRatio and psRatio above.
     */
    public double pe;
    public double pb;
    public double ps;

    /**
     * SectorBoard's three lists start as empty ArrayLists, so adding needs no null check;
     * categories and constituents share the element type Constituent.
     */
    public static class SectorBoard {
        public List<StockReport.Constituent> categories = new ArrayList<>();
        public String url;
        public String description;

        public String code;
        public String name;
        public List<NewsItem> newsItems = new ArrayList<>();
        public List<Constituent> constituents = new ArrayList<>();
    }

    /**
     * Constituent carries category fields (sortId, categoryName, categoryId) beside member fields
     * (code, weight, rank), so one type fills both SectorBoard lists.
     */
    public static class Constituent {
        public int sortId;
        public String categoryName;
        public int categoryId;

        public String code;
        public int weight;
        public int rank;
    }

    /**
     * NewsItem keeps tags and permissions as string arrays that start null, and time as an int.
     */
    public static class NewsItem {
        public String[] permissions;
        public String name;
        public int type;
        public int category;
        public int colourApp;
        public int colour;

        public int id;
        public int time;
        public String title;
        public String url;
        public String[] tags;
        public int source;
        public int score;
    }

    /**
     * Candle joins bar values (period, open, close, high and an int volume) with score, count and
     * up-ratio fields.
     */
    public static class Candle {
        public double scoreChg;
        public double score;
        public int dataStatus;
        public String scoreDesc;
        public int preZtGreenNum;
        public int preZtRedNum;
        public int dtNum;
        public int ztNum;
        public double upRatio;

        public int period = 0;
        public double open = 0.0;
        public double close = 0.0;
        public double high = 0.0;
        public String label;

        public int volume = 0;

        public int count = 0;

        public int flag = 0;

        public int trend = 0;
    }

    /**
     * Shareholder carries only a type, a rank and a name.
     */
    public static class Shareholder {
        public int type;

        public int rank;

        public String name;
    }

    /**
     * Dividend carries the score fields recentScore, scoreChg, score and dataStatus beside plan,
     * bonus, year, date, cash, stock and rights, with status starting at 0.
     */
    public static class Dividend {
        public double recentScore;
        public double scoreChg;
        public double score;
        public int dataStatus;
        public String name;
        public double aucZdf;
        public String code;
        public short market;

        public String plan;

        public double bonus;

        public int year;

        public String date;

        public double cash;

        public double stock;

        public double rights;

        public int status = 0;

        public int type;
        public int subType;
        public String tag;
        public String extra;
    }

    /**
     * Margin repeats Dividend's score fields; balance, buyAmount, sellAmount and count start at
     * zero.
     */
    public static class Margin {
        public int dataStatus;
        public double recentScore;
        public double scoreChg;
        public double score;
        public String name;

        public int type;

        public String date;

        public double balance = 0.0;
        public double buyAmount = 0.0;
        public double sellAmount = 0.0;
        public int count = 0;
    }

    /**
     * PriceLevel keeps monitorBeg and monitorEnd as ints beside pendingZdf, level, price, count
     * and rank.
     */
    public static class PriceLevel {
        public int monitorEnd;
        public int monitorBeg;
        public double pendingZdf;
        public int type;

        public int level = 0;

        public double price = 0.0;
        public int count = 0;

        public int rank = 0;
    }
}
