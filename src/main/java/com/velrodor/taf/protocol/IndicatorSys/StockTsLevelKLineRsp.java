/*
 * Holds a long iUpdateTime at tag 0 and an array of StockWxBsInterval at tag 1 as a JCE response
 * struct. Decoding is nested three levels deep. Each StockWxBsInterval holds
 * StockTsLevelKLineInterval entries, and those hold StockTsLevelHitInfo records. Each level
 * supplies its own one-element prototype array to readArray.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockTsLevelKLineRsp extends JceStruct {
    public long iUpdateTime = 0L;
    public StockWxBsInterval[] vecWxBsInterval = null;

    public StockTsLevelKLineRsp() {
    }

    public void display(StringBuilder builder, int level) {
    }

    static StockWxBsInterval[] vecWxBsIntervalDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeLong(this.iUpdateTime, 0);
        // A null array is left out entirely, so the reader sees tag 1 as missing.
        if (null != this.vecWxBsInterval) {
            output.writeArray(this.vecWxBsInterval, 1);
        }

        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.iUpdateTime = input.readLong(this.iUpdateTime, 0, false);
        // The cast to StockWxBsInterval[] relies on readArray building its elements from the entry
        // in vecWxBsIntervalDefault.
        this.vecWxBsInterval = (StockWxBsInterval[])input.readArray(vecWxBsIntervalDefault, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        vecWxBsIntervalDefault = new StockWxBsInterval[1];
        StockWxBsInterval interval = new StockWxBsInterval();
        vecWxBsIntervalDefault[0] = interval;
    }

    public StockTsLevelKLineRsp(long iUpdateTime, StockWxBsInterval[] vecWxBsInterval) {
        this.iUpdateTime = iUpdateTime;
        this.vecWxBsInterval = vecWxBsInterval;
    }
}
