/*
 * Mutable container of market data with no behaviour of its own: lists of this package's small
 * records, StockQuote lists, and nested record types for buckets, chart points, indexes, levels,
 * segments, a snapshot, a summary and ticks. Every field is public and filled in by callers.
 * Reference fields start null whether or not an initializer says so, so each list or object needs
 * a null check before it is read.
 */
package app.stock.model;

import android.util.SparseArray;

import app.market.data.StockData;

import java.util.List;

public final class StockDetail {
    public List<ZtDtCount> ztDtSeries;
    public List<Amount> netFundInflowTrend;
    public List<Volume> volumeTrend;
    public List<Segment> moodClassify;
    public List<Tick> moodRisks;
    public List<Level> daMianStkNums;
    public List<Level> daRouStkNums;
    public List<TickRecord> daMianTimeSeries;
    public List<TickRecord> daRouTimeSeries;
    public List<StockQuote> hotBlocks;
    public List<Segment> termMoodLevels;
    public Index ultraShortPool;
    public Summary summary = null;
    public Snapshot snapshot = null;
    public Index index = null;
    public List<Segment> segments = null;
    public List<StockQuote> quotes = null;
    public List<TickRecord> tickRecords = null;
    public List<TickRecord> dailyTicks = null;
    public List<Level> levels = null;
    public List<Level> askLevels = null;
    public List<Tick> ticks = null;
    public List<Segment> pendingSegments = null;
    public List<Volume> volumes = null;
    public List<Price> prices = null;
    public List<Amount> amounts = null;
    public List<ChartPoint> points = null;

    public static class Bucket {
        public int total;
        public int fall;
        public int rise;
        public int level = 0;
        public int low = 0;
        public int high = 0;
    }

    public static class ChartPoint {
        public int kind = 0;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    /**
     * poolMap and byKey are both SparseArray maps with int keys. SparseArray.get returns null for
     * a missing key, so each lookup needs a null check before its list is used.
     */
    public static class Index {
        public int[] ladderCounts;
        public SparseArray<List<StockQuote>> poolMap;
        public int date;
        public int size = 0;
        /**
         * codes stays null until it is assigned, and size starts at 0. Nothing here keeps size
         * equal to codes.length.
         */
        public int[] codes = null;
        public SparseArray<List<StockQuote>> byKey;
    }

    public static class Level {
        public int stockNum;
        public int date;
        public short side = 0;
        public int volume = 0;
        public int orders = 0;
    }

    /**
     * startIndex and endIndex are plain ints, and nothing checks that start does not exceed end.
     * The four StockQuote lists start null.
     */
    public static class Segment {
        public int oriContinueBoardNum;
        public List<StockQuote> minorStocks;
        public int minorLevel;
        public List<StockQuote> majorStocks;
        public int majorLevel;
        public int date;
        public int startIndex = 0;
        public int endIndex = 0;
        public int segmentKind = 0;
        public int weight = 0;
        public List<StockQuote> ticks;
        public List<StockQuote> extraTicks;
    }

    /**
     * Several measures come as a pre and cur pair, such as preZt and curZt. Both are stored as
     * given, and neither is derived from the other.
     */
    public static final class Snapshot {
        public int preDt;
        public int preZt;
        public int curDt;
        public int curZt;
        public double preNfjlr;
        public double curNfjlr;
        public double preVol;
        public double curVol;
        public double preZdRatio;
        public double curZdRatio;
        public int openZtNum;
        public double openRate;
        public double hitRate;
        public double ztProfit;
        public int preContinueBoardNum;
        public int continueBoardNum;
        public int dtNum;
        public int ztNum;
        /**
         * TrendData.FenBuPoint and DeviceUtil.ExtInfo are used without an import, so these names
         * resolve within this package.
         */
        public TrendData.FenBuPoint fenBu;
        public double riseRatio;
        public Bucket ultraShortNum;
        public String ultraShortMoodCopy;
        public int preDaMianNum;
        public int preDaRouNum;
        public int daMianNum;
        public int daRouNum;
        public int positionState;
        public String positionCat;
        public String positionCopy;
        public double positionRate;
        public StockData topMoodStock;
        public int topMoodLevel;
        public int[] recommendPools;
        public String marketTermCopy;
        public int marketTermType;
        public int date;
        public int type = 0;
        /**
         * This is the only numeric field in Snapshot with a non-zero default, 4.
         */
        public int precision = 4;
        public String name = "";
        public int market = 0;
        public double high;
        public double low;
        /**
         * extra and topMoodStock use the imported app.market.data.StockData, not the model2
         * StockData used by StockQuote.cells.
         */
        public StockData extra = null;
        public double change = 0.0;
        public double close;
        public double prevClose;
        public double avgPrice;
        public String code = "";
        public String label = "";
        public int rank = 0;
        public int tradeCount;
        public double turnover;
        public int dealCount;
        public int lot = 0;
        public int status = 0;
        public int level = 0;
        public int score = 0;
        public double ratio = 0.0;
        public String remark = "";
        public int[] histogram;
        public Bucket bucket = null;
        public int stepA = 0;
        public int stepB = 0;
        public int stepC = 0;
        public int stepD = 0;
        public double x1 = 0.0;
        public double x2 = 0.0;
        public double x3 = 0.0;
        public int minute;
        public int flag;
        public int flagB = 0;
        public DeviceUtil.ExtInfo ext = null;
    }

    /**
     * The strings from title down start empty. positionRate through level have no initializer and
     * start null.
     */
    public static final class Summary {
        public String positionRate;
        public String shortTerm;
        public String makeMoney;
        public String fund;
        public String trend;
        public String level;
        public double marketHot;
        public int date;
        public int mode = 0;
        public double ratio = 0.0;
        public String title = "";
        public String subtitle = "";
        public String brief = "";
        public String detail = "";
        public String note = "";
        public String source = "";
    }

    public static class Tick {
        public String riskTitle;
        public double riskValue;
        public String moodTitle;
        public double moodValue;
        public int date;
        public int count = 0;
        /**
         * Double.MIN_VALUE is the smallest positive double, not the most negative one. An unset
         * price or amount therefore reads as a tiny positive number, and only a comparison with
         * that exact constant tells it apart.
         */
        public double price = Double.MIN_VALUE;
        public String code = null;
        public double amount = Double.MIN_VALUE;
        public String tag = null;
    }
}
