/*
 * Holds one quote record as public mutable fields that request code fills in place, and lets it
 * cross Android component boundaries as a Parcelable. writeToParcel and the Parcel constructor
 * write and read the same fifteen values in the same order, and CREATOR hands the reading side to
 * the framework. The nested OrderBook, TenData, ExtData and FundFlow blocks are plain holders that
 * never go into the parcel.
 */
package com.velrodor.sdk.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stock, index or block as the market screens show it: its key (setCode, the market, and
 * code), its quote, and the optional blocks a request fills (order book, ten levels, fund flow).
 */
public class StockItem implements Parcelable {

    public int setCode;
    public int market;
    public String code;
    public String name;
    public int category;
    public int type;
    /**
     * Both decimal-place fields start at 2, and both are parcelled, so a copy keeps whatever value
     * the sender had set.
     */
    public int precise = 2;
    public int precision = 2;
    public int status;
    public int tradeStatus;

    public double price;
    public double nowPrice;
    public double preClose;
    public double preClosePrice;
    public double referencePrice;
    public double change;
    public double changeAmount;
    public double changeValue;
    public double changeRate;
    public double changeRatio;
    public double riseSpeed;
    public double turnover;
    public double turnoverRate;
    public double volRatio;
    public double amount;
    public long volume;
    public double totalValue;
    public double peRatio;
    public double weight;

    public double openPrice;
    public double highPrice;
    public double lowPrice;
    public double averagePrice;
    public double amplitude;
    public double preSettlementPrice;
    public double settlementPrice;
    public double limitUpPrice;
    public double limitDownPrice;
    public double netValue;
    public long nowVolume;
    public long innerVolume;
    public long outerVolume;
    public long buyVolume;
    public long sellVolume;
    public long perDealVolume;
    public double perDealAmount;
    public double entrustRatio;
    public double entrustDiff;
    public long openInterest;

    public double riseRatio;
    public double fallRatio;
    public int riseCount;
    public int fallCount;
    public int equalCount;

    public String leadName;
    public double leadPrice;
    public double leadChange;
    public double leadChangeRatio;
    public String leadStockName;
    public double leadStockChangeRatio;

    /**
     * orderBook, tenData and extData stay null until a request fills them, and a parcelled copy
     * has them null again, so readers must check before use.
     */
    public OrderBook orderBook;
    public TenData tenData;
    /**
     * fundFlow alone starts as an empty block, so its figures read 0 instead of throwing; the
     * Parcel constructor also runs this initializer, so a parcelled copy gets a fresh empty block.
     */
    public FundFlow fundFlow = new FundFlow();
    public ExtData extData;

    public StockItem() {
    }

    /**
     * market is given the same value as setCode, so the two keys agree for items built this way.
     */
    public StockItem(int setCode, String code) {
        this.setCode = setCode;
        this.market = setCode;
        this.code = code;
    }

    /** The key, names and quote travel in a parcel; the optional blocks are asked for again. */
    protected StockItem(Parcel in) {
        // Reads must follow writeToParcel's order exactly; for example, changeRatio comes before
        // changeRate on both sides, and swapping just one side would put each value in the other's
        // field. Every quote field not read here comes back at 0.
        setCode = in.readInt();
        market = in.readInt();
        code = in.readString();
        name = in.readString();
        category = in.readInt();
        type = in.readInt();
        precise = in.readInt();
        precision = in.readInt();
        price = in.readDouble();
        nowPrice = in.readDouble();
        preClose = in.readDouble();
        preClosePrice = in.readDouble();
        change = in.readDouble();
        changeRatio = in.readDouble();
        changeRate = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the key first, then the names, type and precision, then the seven price and
        // change values; any field added here needs a matching read at the same position in the
        // Parcel constructor.
        dest.writeInt(setCode);
        dest.writeInt(market);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(category);
        dest.writeInt(type);
        dest.writeInt(precise);
        dest.writeInt(precision);
        dest.writeDouble(price);
        dest.writeDouble(nowPrice);
        dest.writeDouble(preClose);
        dest.writeDouble(preClosePrice);
        dest.writeDouble(change);
        dest.writeDouble(changeRatio);
        dest.writeDouble(changeRate);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * The framework finds this static field by name to rebuild items, and arrays of them, from a
     * parcel.
     */
    public static final Creator<StockItem> CREATOR = new Creator<StockItem>() {
        @Override
        public StockItem createFromParcel(Parcel in) {
            return new StockItem(in);
        }

        @Override
        public StockItem[] newArray(int size) {
            return new StockItem[size];
        }
    };

    /** Five buy and five sell levels. */
    public static class OrderBook {
        public double[] buyPrices;
        public long[] buyVolumes;
        public double[] sellPrices;
        public long[] sellVolumes;
    }

    /** Ten levels with the totals of each side. */
    public static class TenData {
        public double[] buyPrices;
        public long[] buyVolumes;
        public double[] sellPrices;
        public long[] sellVolumes;
        public double buyAvgPrice;
        public double sellAvgPrice;
        public long buyTotalVolume;
        public long sellTotalVolume;
        public long buyNum;
        public long sellNum;
    }

    /** The first bid and ask levels, and a future's contract unit and unit value. */
    public static class ExtData {
        public double[] bidPrices;
        public double[] askPrices;
        public long unitCount;
        public double unitValue;
    }

    /** Main-force money flow of the day and of the last days, and the chip figures. */
    public static class FundFlow {
        public double mainInflow;
        public double mainRatio;
        public double middleInflow;
        public double mainNetInflow;
        public double mainNetRatio;
        public double mainNetInflow5Day;
        public double mainNetRatio5Day;
        public double mainNetInflow10Day;
        public double mainNetRatio10Day;
        public double averageCost;
        public double chipAmount;
        public double chipVolume;
        public double profitRatio;
    }
}
