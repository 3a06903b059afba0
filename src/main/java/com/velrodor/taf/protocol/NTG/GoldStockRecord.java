/*
 * Holds one stock record as a JCE struct and converts it to and from a tagged stream. writeTo
 * writes each field under a fixed tag from 0 to 17 and skips any String field that is null.
 * readFrom reads the same tags back into the same fields. The two tag lists must stay in step,
 * because a value written under one tag is found only by a read of that tag. The double precision
 * setting travels with the object: readFrom saves the stream's value, and writeTo applies it
 * before writing.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GoldStockRecord extends JceStruct {
    /**
     * Numeric fields start at zero and are always written, so a receiver sees 0 for any that were
     * never set, not a missing tag.
     */
    public int id = 0;
    /**
     * String fields default to the empty string, which writeTo does emit; only an explicit null
     * leaves the tag out.
     */
    public String tgUpName = "";
    public String business = "";
    public String bId = "";
    public int goldStockId = 0;
    public String stockCode = "";
    public String stockName = "";
    public int type = 0;
    public String reason = "";
    public String createTime = "";
    public String stockMarket = "";
    public double price = 0.0;
    public double change = 0.0;
    public double changeRate = 0.0;
    public int duration = 0;
    public String startTime = "";
    public double adviceBuyPoint = 0.0;
    public double adviceSellPoint = 0.0;

    public GoldStockRecord() {
    }

    @Override
    public void writeTo(JceOutputStream output) {
        // Set before any writeDouble call so that price, change, changeRate and the two advice
        // points at tags 11, 12, 13, 16 and 17 all use this object's saved precision.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.id, 0);
        // A null string is skipped, not written; for example, with tgUpName null the output goes
        // straight from tag 0 to tag 2.
        if (this.tgUpName != null) {
            output.writeString(this.tgUpName, 1);
        }

        if (this.business != null) {
            output.writeString(this.business, 2);
        }

        if (this.bId != null) {
            output.writeString(this.bId, 3);
        }

        output.writeInt(this.goldStockId, 4);
        if (this.stockCode != null) {
            output.writeString(this.stockCode, 5);
        }

        if (this.stockName != null) {
            output.writeString(this.stockName, 6);
        }

        output.writeInt(this.type, 7);
        if (this.reason != null) {
            output.writeString(this.reason, 8);
        }

        if (this.createTime != null) {
            output.writeString(this.createTime, 9);
        }

        if (this.stockMarket != null) {
            output.writeString(this.stockMarket, 10);
        }

        // Doubles are primitives and cannot be null, so they are written unconditionally, even
        // when 0.0.
        output.writeDouble(this.price, 11);
        output.writeDouble(this.change, 12);
        output.writeDouble(this.changeRate, 13);
        output.writeInt(this.duration, 14);
        if (this.startTime != null) {
            output.writeString(this.startTime, 15);
        }

        output.writeDouble(this.adviceBuyPoint, 16);
        output.writeDouble(this.adviceSellPoint, 17);
        output.endWrite();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        // Every read below passes false as the required flag, so each tag is treated as optional
        // in the input.
        input.beginRead();
        // Ints and doubles pass their current value as the fallback, so a tag absent from the
        // input leaves the field as it was; a freshly built record keeps id 0.
        this.id = input.readInt(this.id, 0, false);
        // Strings are read with no fallback value, so the field takes whatever readString returns
        // for tag 1 and replaces the empty-string initial value.
        this.tgUpName = input.readString(1, false);
        this.business = input.readString(2, false);
        this.bId = input.readString(3, false);
        this.goldStockId = input.readInt(this.goldStockId, 4, false);
        this.stockCode = input.readString(5, false);
        this.stockName = input.readString(6, false);
        this.type = input.readInt(this.type, 7, false);
        this.reason = input.readString(8, false);
        this.createTime = input.readString(9, false);
        this.stockMarket = input.readString(10, false);
        this.price = input.readDouble(this.price, 11, false);
        this.change = input.readDouble(this.change, 12, false);
        this.changeRate = input.readDouble(this.changeRate, 13, false);
        this.duration = input.readInt(this.duration, 14, false);
        this.startTime = input.readString(15, false);
        this.adviceBuyPoint = input.readDouble(this.adviceBuyPoint, 16, false);
        this.adviceSellPoint = input.readDouble(this.adviceSellPoint, 17, false);
        // Saved after all reads so that a later writeTo on this object reuses the precision of the
        // stream it was read from.
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Stores every argument as given with no checks; null strings are accepted here and are then
     * omitted by writeTo.
     */
    public GoldStockRecord(int id, String tgUpName, String business, String bId, int goldStockId,
                           String stockCode, String stockName, int type, String reason,
                           String createTime, String stockMarket, double price, double change,
                           double changeRate, int duration, String startTime, double adviceBuyPoint,
                           double adviceSellPoint) {
        this.id = id;
        this.tgUpName = tgUpName;
        this.business = business;
        this.bId = bId;
        this.goldStockId = goldStockId;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.type = type;
        this.reason = reason;
        this.createTime = createTime;
        this.stockMarket = stockMarket;
        this.price = price;
        this.change = change;
        this.changeRate = changeRate;
        this.duration = duration;
        this.startTime = startTime;
        this.adviceBuyPoint = adviceBuyPoint;
        this.adviceSellPoint = adviceSellPoint;
    }
}
