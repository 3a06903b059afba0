/*
 * One mood level with its stock list: iMoodLevel at tag 0, an array of StkSimpInfo at tag 1 and
 * iOriContinueBoardNum at tag 2. It uses the stream's overloaded read and write calls. Reading
 * opens with beginRead and takes the precision from getDoublePrecision; writing sets the precision
 * before the fields and calls endWrite after them.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A mood level and its stocks, with the original continuous-board count.
 */
public final class FTermMoodLevelIf extends JceStruct {

    static StkSimpInfo[] cache_vecStk = new StkSimpInfo[]{new StkSimpInfo()};

    public int iMoodLevel = 0;
    public StkSimpInfo[] vecStk = null;
    public int iOriContinueBoardNum = 0;

    public FTermMoodLevelIf() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iMoodLevel = is.read(this.iMoodLevel, 0, false);
        this.vecStk = is.read(cache_vecStk, 1, false);
        this.iOriContinueBoardNum = is.read(this.iOriContinueBoardNum, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMoodLevel, 0);
        // Only vecStk can be null; both ints are written unconditionally.
        if (this.vecStk != null) {
            os.write(this.vecStk, 1);
        }
        os.write(this.iOriContinueBoardNum, 2);
        os.endWrite();
    }
}
