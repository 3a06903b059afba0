/*
 * Key that pairs a nested StockInfo at tag 1 with an int period code at tag 2, read and written
 * with the JCE tagged streams.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class CacheKLineKey extends JceStruct {
    public StockInfo stStock;
    public int ePeriodType;

    public CacheKLineKey() {
        this.stStock = null;
        this.ePeriodType = 0;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_stStock is the static template that tells readStruct which struct type to decode
        // at tag 1.
        this.stStock = (StockInfo) inputStream.readStruct(cache_stStock, 1, false);
        this.ePeriodType = inputStream.readInt(this.ePeriodType, 2, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        StockInfo stStock = this.stStock;
        // A null stock is left out, so only the period at tag 2 is written. ePeriodType is an int
        // and is written unconditionally, as 0 if it was never set.
        if (stStock != null) {
            outputStream.writeStruct(stStock, 1);
        }
        outputStream.writeInt(this.ePeriodType, 2);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public CacheKLineKey(StockInfo stStock, int ePeriodType) {
        this.stStock = stStock;
        this.ePeriodType = ePeriodType;
    }
    static StockInfo cache_stStock = new StockInfo();
    static int cache_ePeriodType = 0;
}
