package app.market.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import model2.Curve;
import model2.MarketDataSnapshot;
import model2.StockBase;

/**
 * 行情数据实体类（完整版，包含UI和业务数据）
 */
public final class StockData extends StockBase implements Parcelable {
    public int continueBoard;
    public model2.OptionInfo optionInfo;
    public double amount;
    public double openAmount;
    public long openVolume;
    public long nowVolume;
    public int bsFlag;
    public long insideVolume;
    public long outsideVolume;
    /** The inner (sold at the bid) and outer (bought at the ask) volume's share of the day's volume. */
    public double sellVolume;
    public double buyVolume;
    public double averagePrice;
    public String title;
    public double periodChangeRatio;
    public double freeShares;
    public java.util.Map<Integer, String> labelMap;
    public double marketValue;
    public boolean flagged;
    public int[] icons;
    public double sellAmount;
    /** The unit the stock's volume is counted in, as the chart details show it. */
    public int unitType;
    public double limitUpPrice;
    /** The amount sealed on the limit-up price (the limit-up list's live column 56). */
    public double limitUpFund;
    public double limitDownPrice;
    public boolean zdMark;
    public boolean isLgt;
    public boolean enableIndex;
    public boolean hasHeadTag;
    public boolean hasMarkTag;
    public boolean hasNoteTag;
    public double extendValue;
    public double totalShares;
    public int tradeTime;
    public int tradeMinute;
    public double preSettlementPrice;
    public long openInterest;
    public double dayIncrease;
    public int stockNum;
    public int upNum;
    public int downNum;
    public int equalNum;
    public int limitUpNum;
    public short headMarket;
    public String headCode;
    public String headName;
    public double headNowPrice;
    public double headChangeValue;
    public double headChangeRatio;
    public int upDays;
    public double circulationMarketValue;
    public double netAssetPerShare;
    public double roe;
    public double revenueGrowth3Y;
    public double profitGrowth3Y;
    public double intrinsicValue;
    public double premiumRatio;
    public double impliedVolatility;
    public double leverageRatio;
    public int statusCode;
    public String statusText;
    public long refreshTime;
    public int revision;
    public int group;
    public int order;
    public int tradeStatus;
    public double totalMarketValue;
    public double lastPrice;
    public double floatMarketValue;
    public Curve minuteCurve;
    public double chgThisYear;
    public double chgSeason;
    public double chgMonth;
    public double chg20Day;
    public double chg10Day;
    public double chg5Day;
    public long lybPreDayRank;
    public long lybCurrDayRank;
    public StockData.BidAskData bidAskData;
    public short precise;
    public StockData.MainMoney mainMoney;
    public double upSpeed;
    public double changeValue;
    /** Counts and totals of the theme list columns: price updates, limit-down stocks, buy and
     * sell amounts, holdings and the holdings of the underlying. */
    public int priceUpdateCount;
    public int limitDownCount;
    public double totalBuyAmount;
    public double totalSellAmount;
    public double totalHoldings;
    public double underlyingHoldings;
    /** The net and buy amounts. */
    public double netAmount;
    public double buyAmount;
    /** Rise/fall list columns 33 to 35, 12, 10, 11, 16 and 20. */
    public double extraPrice1;
    public double extraPrice2;
    public double extraPrice3;
    public double ratioValue;
    public double totalValue;
    public double sumValue;
    public double secondaryRatio;
    public double priceGap;
    public double percentValue;
    /** Stock pool rows: the theme nodes of the stock (column 48 shows the first), field 86 as the
     * detail reply gives it (sent back with the next poll) and the interval change in hundredths
     * of a percent (column 8006). */
    public java.util.List<Node> nodes;
    public String extraData;
    public double intervalChange;

    /** ETF list columns 5, 16, 13 and 14, and the period changes of columns 21, 23, 26 and 27. */
    public double change5;
    public double rate16;
    public double amount13;
    public double amount14;
    public PeriodData periodData;

    public static final class PeriodData {
        public double change21;
        public double change23;
        public double change26;
        public double change27;
    }

    public static final class Node {
        public String id;
        public String name;
    }

    /** Rise/fall list columns 7 and 8: the change of the amount and of its rate. */
    public ValueInfo valueInfo;
    /** Rise/fall list columns 18 and 21 to 26: a ratio and four period changes. */
    public ExtendedData extendedData;

    public static final class ValueInfo {
        public double amountChange;
        public double rateChange;
    }

    public static final class ExtendedData {
        public double ratio;
        public double periodChange1;
        public double periodChange2;
        public double periodChange3;
        public double periodChange4;
    }
    public static class MainMoney {
        public double min60MainRatio;
        public double min60MainInflow;
        public double min30MainRatio;
        public double min30MainInflow;
        public double min10MainRatio;
        public double min10MainInflow;
        public double min5MainRatio;
        public double min5MainInflow;
        public double min3MainRatio;
        public double min3MainInflow;
        public double day5MainRatio;
        public double day5MainInflow;
        public double day3MainRatio;
        public double day3MainInflow;
        public double dayMainRatio;
        public double dayMainInflow;
    }
    public static class BidAskData {
        public double commissionRatio;
    }

    // ========== 价格信息 ==========

    /** 开盘价 */
    public double openPrice = 0;

    /** 最高价 */
    public double highPrice = 0;

    /** 收盘价 */
    public double closePrice = 0;

    /** 最低价 */
    public double lowPrice = 0;

    /** 成交额 */
    public double turnover = 0;

    // ========== 更多业务字段 ==========

    /** 均价 */
    public double avgPrice = 0;

    /** 涨跌幅（比率） */
    public double changeRate = 0;

    /** 涨跌额（绝对值） */
    public double changeAmount = 0;

    /** 振幅 */
    public double amplitude = 0;

    /** 成交笔数 */
    public long tradeCount = 0;

    /** 状态标志 */
    public int status = 0;

    /** 成交量（long类型，更大范围） */
    public long tradeVolume = 0;

    /** 成交额 */
    public double tradeValue = 0;

    /** 买入笔数 */
    public long bidCount = 0;

    /** 买入价格 */
    public double bidPrice = 0;

    /** 卖出价格 */
    public double askPrice = 0;

    /** 卖出笔数 */
    public long askCount = 0;

    /** 总笔数 */
    public long totalCount = 0;

    /** 标志位 */
    public byte flag = 0;

    /** 别名 */
    public String aliasName = "";

    /** 价格小数位数 */
    public int precision = 0;

    /** 证券类型 */
    public int stockType = 0;

    /** 涨跌额 */
    public double change = 0;

    /** 昨收价 */
    public double preClose = 0;

    /** 市场类型 */
    public int marketType = 0;

    /** 子类型 */
    public int subType = 0;
    /** The kind of data a chart is asked for with this stock (the history page asks for 2). */
    public int dataType;

    /** 级别 */
    public int level = 0;

    /** 权重 */
    public double weight = 0;

    /** 流通股本（DDX/DDY/DDZ 等资金指标的除数） */
    public double baseValue = 0;

    /** 交易日（yyyyMMdd，昨收所属K线之后的那一日） */
    public int tradeDate = 0;

    // ========== 嵌套对象结构 ==========

    /** 统计数据 */
    public StockStats stats = null;

    /** 股票基本信息 */
    public StockInfo2 info = null;

    /** 价格数据 */
    public StockPrices prices = null;

    /** 状态标志 */
    public StockFlags flags = null;

    /** 汇总数据 */
    public StockSummary summary = null;

    /**
     * Parcelable静态字段
     */
    public static final Creator<StockData> CREATOR = new Creator<StockData>() {
        // Rebuilds an instance through the Parcel constructor, so it restores only the fields that
        // writeToParcel writes.
        @Override
        public StockData createFromParcel(Parcel in) {
            return new StockData(in);
        }

        @Override
        public StockData[] newArray(int size) {
            // Required by Parcelable for typed arrays; every entry starts as null.
            return new StockData[size];
        }
    };

    /**
     * 默认构造函数
     */
    public StockData() {
    }

    /**
     * 构造函数
     */
    public StockData(int marketType, String code) {
        // The arguments go to market and code, which are also the first two values
        // parcelled. The marketType field declared in this class stays 0.
        this.market = marketType;
        this.code = code;
    }

    /**
     * 拷贝构造函数
     */
    public StockData(StockData source) {
        // Copies the same fields, in the same order, as the Parcel constructor, and every other
        // field keeps its declared default. tags is an array assigned by reference, so the copy and
        // the source share it.
        this.market = source.market;
        this.code = source.code;
        this.name = source.name;
        this.shortName = source.shortName;
        this.category = source.category;
        this.precision = source.precision;
        this.stockType = source.stockType;
        this.type = source.type;
        this.sector = source.sector;
        this.status = source.status;
        this.nowPrice = source.nowPrice;
        this.suspended = source.suspended;
        this.delisted = source.delisted;
        this.level = source.level;
        // marketType and subType are this class's own fields, carried alongside the inherited
        // ones.
        this.marketType = source.marketType;
        this.subType = source.subType;
        this.tradeDate = source.tradeDate;
        this.tradeTime = source.tradeTime;
        this.change = source.change;
        this.changeRatio = source.changeRatio;
        this.preClose = source.preClose;
        this.highPrice = source.highPrice;
        this.closePrice = source.closePrice;
        this.lowPrice = source.lowPrice;
        this.turnover = source.turnover;
        this.tradeValue = source.tradeValue;
        this.tradeVolume = source.tradeVolume;
        this.amplitude = source.amplitude;
        this.rank = source.rank;
        this.tags = source.tags;
        this.flagA = source.flagA;
        this.flagB = source.flagB;
    }

    /**
     * Parcel构造函数
     */
    protected StockData(Parcel in) {
        // Reads must match writeToParcel field for field, in both order and type, because one
        // mismatch shifts every value after it. A new field has to be added here, in writeToParcel
        // and in the copy constructor.
        this.market = in.readInt();
        this.code = in.readString();
        this.name = in.readString();
        this.shortName = in.readString();
        this.category = in.readInt();
        this.precision = in.readInt();
        this.stockType = in.readInt();
        this.type = in.readInt();
        this.sector = in.readInt();
        this.status = in.readInt();
        this.nowPrice = in.readDouble();
        // Booleans travel as one byte each, and any nonzero byte reads as true.
        this.suspended = in.readByte() != 0;
        this.delisted = in.readByte() != 0;
        this.level = in.readInt();
        this.marketType = in.readInt();
        this.subType = in.readInt();
        this.tradeDate = in.readInt();
        this.tradeTime = in.readInt();
        this.change = in.readDouble();
        this.changeRatio = in.readDouble();
        this.preClose = in.readDouble();
        this.highPrice = in.readDouble();
        this.closePrice = in.readDouble();
        this.lowPrice = in.readDouble();
        this.turnover = in.readDouble();
        this.tradeValue = in.readDouble();
        // tradeVolume is read as a long to match writeLong.
        this.tradeVolume = in.readLong();
        this.amplitude = in.readDouble();
        this.rank = in.readInt();
        // An array written as null by writeIntArray comes back as null here.
        this.tags = in.createIntArray();
        this.flagA = in.readByte() != 0;
        this.flagB = in.readByte() != 0;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Here flags is the int parameter, which shadows the StockFlags field of the same name. It is
     * never read, so every call writes the same bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read order of the Parcel constructor, so keep the two in step.
        dest.writeInt(this.market);
        // writeString accepts null, and readString returns it as null.
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.shortName);
        dest.writeInt(this.category);
        dest.writeInt(this.precision);
        dest.writeInt(this.stockType);
        dest.writeInt(this.type);
        dest.writeInt(this.sector);
        dest.writeInt(this.status);
        dest.writeDouble(this.nowPrice);
        // Stored as 1 or 0 and read back with != 0.
        dest.writeByte((byte) (this.suspended ? 1 : 0));
        dest.writeByte((byte) (this.delisted ? 1 : 0));
        dest.writeInt(this.level);
        dest.writeInt(this.marketType);
        dest.writeInt(this.subType);
        dest.writeInt(this.tradeDate);
        dest.writeInt(this.tradeTime);
        dest.writeDouble(this.change);
        dest.writeDouble(this.changeRatio);
        dest.writeDouble(this.preClose);
        dest.writeDouble(this.highPrice);
        dest.writeDouble(this.closePrice);
        dest.writeDouble(this.lowPrice);
        dest.writeDouble(this.turnover);
        dest.writeDouble(this.tradeValue);
        dest.writeLong(this.tradeVolume);
        dest.writeDouble(this.amplitude);
        dest.writeInt(this.rank);
        // Pairs with createIntArray in the Parcel constructor; a null tags stays null.
        dest.writeIntArray(this.tags);
        dest.writeByte((byte) (this.flagA ? 1 : 0));
        dest.writeByte((byte) (this.flagB ? 1 : 0));
    }

    // ========== 嵌套数据类定义 ==========

    /**
     * 统计数据类
     */
    public static final class StockStats {
        /** Fund net value per share and the shares it counts (the detail rows multiply the two). */
        public double netValue;
        public long netShares;
        /** Net buy and net sell amounts of the list columns 22 and 23. */
        public double netBuy;
        public double netSell;
        public double mainNetFlow;
        public double firstRatio;
        public double secondRatio;
        public double thirdRatio;
        public double largeNetFlow;
        public double[] buyPrices;
        public long[] buyVolumes;
        public double[] sellPrices;
        public long[] sellVolumes;
        public int[] buyNums;
        public int[] sellNums;
        public double buyAvgPrice;
        public double sellAvgPrice;
        public long buyPriceNum;
        public long sellPriceNum;
        public long buyVolume;
        public long sellVolume;
        public long volumeDiff;
        public double orderRatio;
        public double atpAmount;
        public long atpVolume;
        public int repoAvgBP;
        public int repoBP;
        public double returnRate10Day;
        public double week52High;
        public double week52Low;
        public double historyHigh;
        public double historyLow;
        public double matchPrice;
        public long matchVolume;
        public long unmatchedVolume;
        public double refBeginPrice;
        public double refEndPrice;
        public double change5Day;
        public double change10Day;
        public double change20Day;
        public double changeMonth;
        public double changeSeason;
        public double changeYear;
        public double changeThisYear;
        public int activeBsFlag;
        public double lastChange;
        public boolean blockTrade;
        public double totalChange;
        public double iopv;
        public double openChange;
        public double htbRatio;
        public double gjbRatio;
        public double highChange10Day;
        public double change60Day;
        public double change120Day;
        public double change250Day;
        public double financingRatio;
        public double auctionLast;
        public int auctionVolume;
        public double auctionTurnover;
        public double auctionAmount;
        public double virtualVolume;
        public double auctionLimitUpAmount;
        public double turnover;
        public long countA, countB;
        public double sum, total;
        /** 最新价序列 */
        public double[] prices = null;

        /** 最新价对应时间序列 */
        public long[] priceTimes = null;

        /** 成交量序列 */
        public double[] volumes = null;

        /** 成交量对应时间序列 */
        public long[] volumeTimes = null;

        /** 序列总数 */
        public int[] counts = null;

        /** 标志序列 */
        public int[] flagsList = null;

        /** 最新当期开盘价 */
        public double open = 0;

        /** 最新当期最高价 */
        public double high = 0;

        /** 最新当期最低价 */
        public double low = 0;

        /** 最新当期收盘价 */
        public double close = 0;

        /** 最新当期5均线价格 */
        public double ma5 = 0;

        /** 最新当期10均线价格 */
        public double ma10 = 0;

        /** 最新当期20均线价格 */
        public double ma20 = 0;

        /** 开始时间 */
        public long startTime = 0;

        /** 结束时间 */
        public long endTime = 0;

        /** 最新当期macd值 */
        public double macd = 0;

        /** 最新当期开始时间戳 */
        public long timestamp = 0;

        /** 开始索引 */
        public int startIndex = 0;

        /** 结束索引 */
        public int endIndex = 0;

        /** 最新当期DIF值 */
        public double dif = 0;

        /** 最新当期DEA值 */
        public double dea = 0;

        /** 最新当期K值 */
        public double k = 0;

        /** 最新当期D值 */
        public double d = 0;

        /** 最新当期J值 */
        public double j = 0;

        /** 最新当期RSI6值 */
        public double rsi6 = 0;

        /** 最新当期RSI12值 */
        public double rsi12 = 0;

        /** 最新当期RSI24值 */
        public double rsi24 = 0;

        /** 总成交量 */
        public long totalVolume = 0;

        /** 总成交笔数 */
        public long totalCount2 = 0;

        /** 最新当期布林线 - 上轨 */
        public double upper = 0;

        /** 最新当期布林线 - 中轨 */
        public double middle = 0;

        /** 最新当期布林线 - 下轨 */
        public double lower = 0;

        /** 最新当期乖离率指标值 */
        public double bias = 0;

        /** 最新当期能量潮指标值 */
        public double obv = 0;

        /** 最新当期威廉指标值 */
        public double wr = 0;

        /** 最新当期顺势指标值 */
        public double cci = 0;

        /** 市场类型 */
        public byte market = 0;

        /** 最新当期换手率 */
        public double turnoverRate = 0;

        /** 是否有数据 */
        public boolean hasData = false;

        /** 流入资金 */
        public double netInflow = 0;

        /** 流出资金 */
        public double netOutflow = 0;

        /** 大单买入 */
        public double bigBuy = 0;

        /** 大单卖出 */
        public double bigSell = 0;

        /** 中单买入 */
        public double midBuy = 0;

        /** 中单卖出 */
        public double midSell = 0;

        /** 小单买入 */
        public double smallBuy = 0;

        /** 小单卖出 */
        public double smallSell = 0;

        /** 主力占比 */
        public double mainRatio = 0;

        /** 散户占比 */
        public double retailRatio = 0;

        /** 持仓/基金成本 */
        public double avgCost = 0;

        /** 获利比例 */
        public double profitRatio = 0;

        /** 动态市盈率 */
        public double peRatio = 0;

        /** 动态市净率 */
        public double pbRatio = 0;

        /** 动态市销率 */
        public double psRatio = 0;

        /** 动态现金流比率 */
        public double pcfRatio = 0;
    }

    /**
     * 股票基本信息类
     */
    public static final class StockInfo2 {
        /** 标志位 */
        public byte infoFlag = 0;

        /** 所属板块-一级 */
        public int sector = -1;

        /** 所属行业-二级 */
        public int industry = -1;

        /** 上市状态 */
        public int listStatus = 0;

        /** 全称 */
        public String fullName = "";

        /** 简称 */
        public String shortName = "";
    }

    /**
     * 价格数据类
     */
    public static final class StockPrices {
        public double netInflow3Day;
        public double netInflow5Day;
        public double netInflow10Day;
        public double netInflow20Day;
        public double netInflow;
        public double mainNetInflow;
        public double mainNetRatio;
        /** The day's super-large and large order net amounts, which make up mainNetInflow. */
        public double superNetAmount;
        public double largeNetAmount;
        public double mainNetInflow3Min;
        public double mainNetRatio3Min;
        public double mainNetInflow5Min;
        public double mainNetRatio5Min;
        public double mainNetInflow10Min;
        public double mainNetRatio10Min;
        public double mainNetInflow30Min;
        public double mainNetRatio30Min;
        public double mainNetInflow60Min;
        public double mainNetRatio60Min;
        public double upperLimit;
        /** 开盘价 */
        public double open = 0;

        /** 最高价 */
        public double high = 0;

        /** 最低价 */
        public double low = 0;

        /** 收盘价 */
        public double close = 0;

        /** 昨收 */
        public double preClose = 0;

        /** 买一价 */
        public double bid1 = 0;

        /** 买二价 */
        public double bid2 = 0;

        /** 买三价 */
        public double bid3 = 0;

        /** 买四价 */
        public double bid4 = 0;

        /** 买五价 */
        public double bid5 = 0;

        /** 卖一价 */
        public double ask1 = 0;

        /** 卖二价 */
        public double ask2 = 0;

        /** 卖三价 */
        public double ask3 = 0;

        /** 卖四价 */
        public double ask4 = 0;

        /** 卖五价 */
        public double ask5 = 0;

        /** 买一量 */
        public double bidVol1 = 0;

        /** 买二量 */
        public double bidVol2 = 0;

        /** 卖一量 */
        public double askVol1 = 0;

        /** 卖二量 */
        public double askVol2 = 0;

        /** 最新价 */
        public double lastPrice = 0;

        /** 均价 */
        public double avgPrice2 = 0;
    }

    /**
     * 状态标志类
     */
    public static final class StockFlags {
        /** 熔断停牌 */
        public byte isSuspended = 0;

        /** 新股 */
        public byte isNew = 0;

        /** ST */
        public byte isSt = 0;

        /** 已退市 */
        public byte isDelisted = 0;

        /** 停牌 */
        public byte isHalted = 0;

        /** 融资标的 */
        public byte isMarginable = 0;

        /** 融券标的 */
        public byte isShortable = 0;

        /** 标志位 */
        public int flagBits = 0;

        /** 标志位 */
        public byte flagExtra = 0;
    }

    /**
     * 汇总数据类
     */
    public static final class StockSummary {
        public double annualRate;
        public double ratePer100k;
        public double ratePer1k;
        public double valuePer100;
        public short days;
        public short fundDays;
        public int interestFrom;
        public int interestTo;
        public int todayBuy;
        public int fundUseDay;
        public int fundFetchDay;
        public double premiumRate;
        public double conversionValue;
        /** 总市值 */
        public double totalValue = 0;

        /** 总成交额 */
        public double totalAmount = 0;

        /** 总权重 */
        public double totalWeight = 0;

        /** 上涨股数 */
        public short riseCount = 0;

        /** 下跌股数 */
        public short fallCount = 0;

        /** 平盘股数 */
        public int flatCount = 0;

        /** 涨停股数 */
        public int upLimitCount = 0;

        /** 跌停股数 */
        public int downLimitCount = 0;

        /** 停牌股数 */
        public int suspendCount = 0;

        /** 总股数 */
        public int totalStocks = 0;

        /** 平均涨跌幅 */
        public double avgChange = 0;

        /** 最大涨幅 */
        public double maxChange = 0;

        /** 最大跌幅 */
        public double minChange = 0;
    }

    /**
     * 分时成交数据类
     */
    public static final class StockTicks {
        public double balancePrice;
        public long balanceVolume;
        public double referencePrice;
        public double lowLimitPrice;
        public double highLimitPrice;
        public short direction;
        public long imbalanceVolume;
        public double buyLowLimitPrice;
        public double buyHighLimitPrice;
        public double sellLowLimitPrice;
        public double sellHighLimitPrice;
        /** 成交价 */
        public double tickPrice = 0;

        /** 成交时间 */
        public long tickTime = 0;

        /** 成交量 */
        public double tickVolume = 0;

        /** 成交额 */
        public double tickAmount = 0;

        /** 涨跌额 */
        public double tickChange = 0;

        /** 买卖方向 */
        public short tickSide = 0;

        /** 成交序号 */
        public long tickSeq = 0;

        /** 最高价 */
        public double tickHigh = 0;

        /** 最低价 */
        public double tickLow = 0;

        /** 开盘价 */
        public double tickOpen = 0;

        /** 收盘价 */
        public double tickClose = 0;
    }

    // ========== 显示相关字段 ==========

    /** 位置 */
    public int position;

    /** X轴偏移量 */
    public float offsetX;

    /** Y轴偏移量 */
    public float offsetY;

    /** 透明度 */
    public float alpha;

    /** 缩放级别 */
    public float zoomLevel;

    /** 宽度比例 */
    public float widthRatio;

    /** 高度比例 */
    public float heightRatio;

    /** 更新时间戳 */
    public long updateTime;

    /** 起始时间戳 */
    public long startTime;

    /** 结束时间戳 */
    public long endTime;

    /** 标题/标签 */
    public String label;

    public double tradeRatio;
    public double sRatio;
    public String dateText;
    public SparseArray<String> depthMap;
    public int[] colorBits;
    public double refPrice;

    // ========== 快照数据字段 ==========

    /** 快照数据 (Curve 对象) */
    public Curve snapshot = null;

    // ========== 成交（分时）数据 ==========

    /** 分时成交数据 */
    public StockTicks ticks = null;

    // ========== 市场状态数据字段 ==========

    /** 区间最小值 */
    public double rangeLow = 0;

    /** 区间最大值 */
    public double rangeHigh = 0;

    /** 枢轴点/中心线 */
    public double pivot = 0;

    /** 支撑位 */
    public double support = 0;

    /** 阻力位 */
    public double resistance = 0;

    /** 趋势数据对象 */
    public MarketDataSnapshot trendData = null;

    // ========== 视图相关字段 ==========

    /** 行索引 */
    public int rowIndex;

    /** 列索引 */
    public int colIndex;

    /** 当前排名 */
    public int rank;

    /** 日期计数 */
    public int dayCount;

    // ========== 分页数据 ==========

    /** 当前页码 */
    public int pageIndex;

    /** 每页大小 */
    public int pageSize;

    // ========== 附加数据 ==========

    /** 分组名称 */
    public String groupName = "";

    /** 备注 */
    public String remark = "";

    /** 排序值 */
    public double sortValue = 0;

    /** 比较值 */
    public double compareValue = 0;

    /** 显示值 */
    public double displayValue = 0;

    /** 数据总数 */
    public int count;

    // The indicator grid's extra quote values, read by IndicatorGridAdapter.
    public double weightA, weightB, weightC;
    public double rawValue;
    public double changeA, changeB;
    public double ratio, percent;
    public boolean hasOption, shortable, canBuy, canSell;

}
