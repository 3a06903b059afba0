/*
 * An int array at tag 0 and one int at tag 1, read with beginRead and the overloaded read. The
 * array starts null and is skipped on write while it stays null, while the int is always written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Limit-up stocks by continuous-board count, and the day before's count.
 */
public final class FZTStockAnalyse extends JceStruct {

    /**
     * A one-element array holding 0, built once and passed to every read of tag 0.
     */
    static int[] cache_vecContinueBoardNum = new int[1];

    public int[] vecContinueBoardNum = null;
    public int iPreConintueBoardNum = 0;

    public FZTStockAnalyse() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vecContinueBoardNum = is.read(cache_vecContinueBoardNum, 0, false);
        this.iPreConintueBoardNum = is.read(this.iPreConintueBoardNum, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vecContinueBoardNum != null) {
            os.write(this.vecContinueBoardNum, 0);
        }
        os.write(this.iPreConintueBoardNum, 1);
        os.endWrite();
    }
}
