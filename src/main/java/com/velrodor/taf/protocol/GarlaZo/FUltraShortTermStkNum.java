/*
 * Text plus two counts: sUltraShortMoodCopy at tag 0, iRiseStkNum at tag 1 and iFallStkNum at tag
 * 2. Reading uses beginRead and getDoublePrecision, and writing uses setDoublePrecision and then
 * endWrite. The string is written only if it is non-null, and both counts are always written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The ultra-short-term mood: its text and the rising and falling stock counts.
 */
public final class FUltraShortTermStkNum extends JceStruct {

    public String sUltraShortMoodCopy = "";
    public int iRiseStkNum = 0;
    public int iFallStkNum = 0;

    public FUltraShortTermStkNum() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // readString takes no default here, so the initial empty string is not offered as a
        // fallback for tag 0.
        this.sUltraShortMoodCopy = is.readString(0, false);
        this.iRiseStkNum = is.read(this.iRiseStkNum, 1, false);
        this.iFallStkNum = is.read(this.iFallStkNum, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sUltraShortMoodCopy != null) {
            os.write(this.sUltraShortMoodCopy, 0);
        }
        os.write(this.iRiseStkNum, 1);
        os.write(this.iFallStkNum, 2);
        os.endWrite();
    }
}
