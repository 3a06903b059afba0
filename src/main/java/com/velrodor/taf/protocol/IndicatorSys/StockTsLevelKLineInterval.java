/*
 * Holds two ints, nBegDate at tag 0 and nEndDate at tag 1, plus an array of StockTsLevelHitInfo at
 * tag 2, as a JCE struct. StockWxBsInterval nests it in its own array. Its tags must therefore
 * stay stable for both structs to decode.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockTsLevelKLineInterval extends JceStruct {
    public int nBegDate = 0;
    public int nEndDate = 0;
    public StockTsLevelHitInfo[] vec1LvTsHitInfo = null;

    public StockTsLevelKLineInterval() {
    }

    public void display(StringBuilder builder, int level) {
    }

    static StockTsLevelHitInfo[] vec1LvTsHitInfoDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.nBegDate, 0);
        // Nothing checks nBegDate against nEndDate, so both are written exactly as given.
        output.writeInt(this.nEndDate, 1);
        if (null != this.vec1LvTsHitInfo) {
            output.writeArray(this.vec1LvTsHitInfo, 2);
        }

        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.nBegDate = input.readInt(this.nBegDate, 0, false);
        this.nEndDate = input.readInt(this.nEndDate, 1, false);
        // A null array is never written, so the reader sees tag 2 as missing.
        this.vec1LvTsHitInfo = input.readArray(vec1LvTsHitInfoDefault, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        // This one-element prototype array holds an empty StockTsLevelHitInfo, which lets
        // readArray build elements of that type.
        vec1LvTsHitInfoDefault = new StockTsLevelHitInfo[1];
        StockTsLevelHitInfo info = new StockTsLevelHitInfo();
        vec1LvTsHitInfoDefault[0] = info;
    }

    public StockTsLevelKLineInterval(int nBegDate, int nEndDate, StockTsLevelHitInfo[] vec1LvTsHitInfo) {
        this.nBegDate = nBegDate;
        this.nEndDate = nEndDate;
        this.vec1LvTsHitInfo = vec1LvTsHitInfo;
    }
}
