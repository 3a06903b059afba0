/*
 * Reads and writes an int at tag 0, a string at tag 1 and an int array at tag 2 through beginRead,
 * getDoublePrecision, setDoublePrecision and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The market term, its text and the stock pools recommended for it.
 */
public final class FMarketTerm extends JceStruct {

    /**
     * Template array of length 1, holding 0 by Java's default, passed to the tag 2 read and shared
     * by all instances.
     */
    static int[] cache_vecRecommendStkPool = new int[1];

    public int eMarketTermType = 0;
    public String sMarketTermCopy = "";
    public int[] vecRecommendStkPool = null;

    public FMarketTerm() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.eMarketTermType = is.read(this.eMarketTermType, 0, false);
        this.sMarketTermCopy = is.readString(1, false);
        this.vecRecommendStkPool = is.read(cache_vecRecommendStkPool, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.eMarketTermType, 0);
        // eMarketTermType is always written, while the string and the array are skipped when null.
        if (this.sMarketTermCopy != null) {
            os.write(this.sMarketTermCopy, 1);
        }
        if (this.vecRecommendStkPool != null) {
            os.write(this.vecRecommendStkPool, 2);
        }
        os.endWrite();
    }
}
