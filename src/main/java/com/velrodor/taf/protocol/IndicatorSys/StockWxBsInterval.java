/*
 * Holds two ints, nWxBuyDate at tag 0 and nWxSellDate at tag 1, and an array of
 * StockTsLevelKLineInterval at tag 2, as a JCE struct. StockTsLevelKLineRsp uses it as its array
 * element type, and it holds the next level of nesting itself. Its writeTo and readFrom therefore
 * run once for each element whenever the enclosing array is encoded or decoded.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockWxBsInterval extends JceStruct {
    public int nWxBuyDate = 0;
    public int nWxSellDate = 0;
    public StockTsLevelKLineInterval[] vecTsLvInterval = null;

    public StockWxBsInterval() {
    }

    public void display(StringBuilder builder, int level) {
    }

    static StockTsLevelKLineInterval[] vecTsLvIntervalDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        // Both ints are written unconditionally, so tags 0 and 1 are present on every encoded
        // instance.
        output.writeInt(this.nWxBuyDate, 0);
        output.writeInt(this.nWxSellDate, 1);
        if (null != this.vecTsLvInterval) {
            output.writeArray(this.vecTsLvInterval, 2);
        }

        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.nWxBuyDate = input.readInt(this.nWxBuyDate, 0, false);
        this.nWxSellDate = input.readInt(this.nWxSellDate, 1, false);
        this.vecTsLvInterval = (StockTsLevelKLineInterval[])input.readArray(vecTsLvIntervalDefault, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        // This prototype array holds a single empty StockTsLevelKLineInterval, which tells
        // readArray the element type for tag 2.
        vecTsLvIntervalDefault = new StockTsLevelKLineInterval[1];
        StockTsLevelKLineInterval interval = new StockTsLevelKLineInterval();
        vecTsLvIntervalDefault[0] = interval;
    }

    public StockWxBsInterval(int nWxBuyDate, int nWxSellDate, StockTsLevelKLineInterval[] vecTsLvInterval) {
        this.nWxBuyDate = nWxBuyDate;
        this.nWxSellDate = nWxSellDate;
        this.vecTsLvInterval = vecTsLvInterval;
    }
}
