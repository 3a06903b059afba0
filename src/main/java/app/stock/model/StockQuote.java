/*
 * A wide public-field quote record extending StockBase, and the shared row type of StockDetail,
 * QuoteGroup and QuotePair. It only stores values and validates or derives nothing. Fields that
 * look related, such as holdings and holdingCount or items and itemCount, are set independently.
 * Primitive fields start at zero or false and reference fields at null, with or without an
 * explicit initializer.
 */
package app.stock.model;

import com.velrodor.taf.protocol.GarlaZo.FLYBInfo;

import app.market.data.StockData;
import model2.StockBase;

import java.util.List;
import java.util.Map;

public final class StockQuote extends StockBase {
    /** Handicap rows: stocks matching the handicap condition, of all counted. */
    public int matchCount;
    public int totalCount;
    public int hot;
    /** Theme action (surge) count of a theme. */
    public int actionCount;
    public String priceText;
    /**
     * flybInfo, poolLybMap, flybByIndex and flyb all use the imported FLYBInfo type. They are
     * separate fields, and filling one leaves the others untouched.
     */
    public FLYBInfo flybInfo;
    public double periodTurnoverRate;
    public double periodAmplitude;
    public double periodChangeRatio;
    public long customValue;
    public long manageMoneyValue;
    public long kuaisudaValue;
    public long riseFallCount;
    public long unmatchedBuyAmount;
    public long unmatchedBuyVolume;
    public double rating;
    public double institutionConcentration;
    public double lfPbVsIndustry;
    public double ttmPeVsIndustry;
    public double pbVsIndustry;
    public double peVsIndustry;
    public long totalShares;
    public long circulationShares;
    public long psRatio;
    /**
     * staticPe, ttmPe and dynamicPe are longs, while peRatio further down is a double. These are
     * distinct fields, and none is computed from another.
     */
    public long staticPe;
    public long ttmPe;
    public long dynamicPe;
    public long circulationMarketValue;
    public double consecutiveRiseDays;
    public double changeValue;
    public int lastZtTimeRank;
    public int oriPool;
    public boolean unOpenNewStock;
    public int dragonHeadIndex;
    /**
     * reasonMap and namesByIndex share the Map<Integer, String> type but are separate maps;
     * rxReason is keyed by String instead.
     */
    public Map<Integer, String> reasonMap;
    public List<Integer> tagTypes;
    public String selectedReason;
    public int ipoDate;
    public double turnoverWave;
    public double attackWave;
    public double openChgRatio;
    public int maxContinueBoard;
    public List<StockBase.Label> blockLabels;
    public double floatValue;
    public double totalMarketValue;
    public int oneBoardNum;
    public int zdtNum;
    public int strongWeakNum;
    public long lastZdtVol;
    public int firstZdTime;
    public int ztType;
    public int detailNum;
    public boolean isZt;
    public int tradeDate;
    public double ztTradeAmount;
    public double highFdAmount;
    public float fdRatio;
    public double curFdAmount;
    public Map<Integer, FLYBInfo> poolLybMap;
    public int fbType;
    public int ztNum;
    public int wxNum;
    public int totalNum;
    public int poolStockNum;
    public int rankingDiff;
    public int nextDayRanking;
    public int currDayRanking;
    public int position;
    public Map<String,String> rxReason;
    public String ztReason;
    /**
     * relatedStocks uses the imported app.market.data.StockData. The cells field below writes
     * model2.StockData.Cell in full because the simple name StockData is already taken by that
     * import.
     */
    public List<StockData> relatedStocks;
    public String driveEvent;
    public int continueBoardNum;
    public int lastZtTime;
    public int firstZtTime;
    public double highChgRatioOf2Days;
    public int selectedDate;
    public long selectedTime;
    public int holdingCount;
    /**
     * holdingCount is stored separately and not kept equal to holdings.size(). holdings can be
     * null while the count is non-zero.
     */
    public List<Holding> holdings;
    /** ETF list column 46: the signal cells (the first of type 1255 is shown). */
    public List<model2.StockData.Cell> cells;
    public int stockNum;
    public int caZtNum;
    /**
     * aucZtAmount is a boxed Double and starts null, unlike the primitive doubles around it.
     * Unboxing it into a double while it is null throws NullPointerException.
     */
    public Double aucZtAmount;
    public int times;
    public String caDesc;
    public StockData leadBlock;
    public int caLevel;
    public int caEndTime;
    public double preAmount;
    public double caAmount;
    public double caFloatValue;
    public double caTurnover;
    public double preCallAmountRatio;
    public int caType;
    public double caChgRatio;
    /**
     * The row type for both holdings and items. code and label start null, and the numeric fields
     * start at zero.
     */
    public static class Holding {
        public double preCallAmountRatio;
        public double openChgRatio;
        public double floatValue;
        public double nowChgRatio;
        public int caType;
        public String name;
        public int market;
        public int index = 0;
        public String code = null;
        public String label = null;
        public int count = 0;
        public double open = 0.0;
        public double close = 0.0;
        public double low = 0.0;
        public double high = 0.0;
    }

    public String symbol;
    public String exchange;
    public int volume = 0;
    public int tradeCount = 0;
    public double turnoverRate = 0.0;
    public int bidCount = 0;
    public int askCount = 0;
    public int lotSize = 0;
    public String name = null;
    public int decimals = 0;
    public int flagCount = 0;
    public long timestamp = 0;
    public double lastPrice;
    public long totalVolume;
    public int flags;
    public int minuteCount = 0;
    public int dealCount = 0;
    public int suspendCode = 0;
    public int tradeState = 0;
    public double high = 0.0;
    public double low = 0.0;
    public double preClose = 0.0;
    public double avgPrice = 0.0;
    /**
     * limitUp and limitDown start at 0.0, so zero cannot be told apart from an unset limit.
     */
    public double limitUp = 0.0;
    public double limitDown = 0.0;
    public double peRatio = 0.0;
    public double pbRatio = 0.0;
    public double epsValue = 0.0;
    public int marketFlag = 0;
    /**
     * isHalted is a flag separate from suspendCode and tradeState, and nothing here keeps them
     * consistent.
     */
    public boolean isHalted = false;
    public int sortIndex = 0;
    public int groupIndex = 0;
    public int rankIndex = 0;
    public int levelCount = 0;
    public int stepCount = 0;
    public double weight = 0.0;
    public double beta = 0.0;
    public double margin = 0.0;
    public List<Integer> tagIds = null;
    public int typeCode = 0;
    public int sourceCode = 0;
    public int offset = 0;
    public double ratioA = 0.0;
    public int lengthA = 0;
    public int lengthB = 0;
    public double scoreA = 0.0;
    public double scoreB = 0.0;
    public int rowCount = 0;
    public double priceStep = 0.0;
    public long updateTime = 0;
    public int count2 = 0;
    public double deviation = 0.0;
    public int reportDate;
    public double sealWill;
    public int kind = 0;
    public Map<Integer, String> namesByIndex;
    public Map<Integer, FLYBInfo> flybByIndex;
    /**
     * items and itemCount are independent. Code that reads items must null-check it, since it
     * starts null.
     */
    public List<Holding> items = null;
    public int itemCount = 0;
    public int startIndex = 0;
    public double speed = 0.0;
    public double closePrice;
    public String sector;
    public int dayCount;
    public int weekCount;
    public int monthCount;
    public StockData extra;
    public List<StockData> extras;
    public int modeA = 0;
    public int modeB = 0;
    public int modeC = 0;
    public int modeD = 0;
    public double volatility = 0.0;
    public FLYBInfo flyb;
    /**
     * This precision is a float starting at 0, whereas StockDetail.Snapshot.precision is an int
     * defaulting to 4. The two fields are unrelated.
     */
    public float precision = 0.0F;
    public double openPrice;
    public Map<String, String> attributes;
    public double factor = 0.0;
    public double cap = 0.0;
}
