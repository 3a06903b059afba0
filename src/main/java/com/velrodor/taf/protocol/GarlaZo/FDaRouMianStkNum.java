/*
 * Holds four int counts at tags 0 to 3, read through the generic read overload and always written
 * back. Input is wrapped with beginRead and getDoublePrecision, and output with setDoublePrecision
 * and endWrite. The class does not override display.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The counts of strongly rising and strongly falling stocks, today and the day before.
 */
public final class FDaRouMianStkNum extends JceStruct {

    /**
     * Initializers set each count to 0, so a fresh instance writes four zero-valued tags.
     */
    public int iDaRouStkNum = 0;
    public int iDaMianStkNum = 0;
    public int iPreDaRouStkNum = 0;
    public int iPreDaMianStkNum = 0;

    public FDaRouMianStkNum() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read passes the field's present value as its first argument, and the tags are read
        // in ascending order.
        this.iDaRouStkNum = is.read(this.iDaRouStkNum, 0, false);
        this.iDaMianStkNum = is.read(this.iDaMianStkNum, 1, false);
        this.iPreDaRouStkNum = is.read(this.iPreDaRouStkNum, 2, false);
        this.iPreDaMianStkNum = is.read(this.iPreDaMianStkNum, 3, false);
        // The precision is taken from the stream only after all four tags have been read.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // The stored precision is handed to the stream before any tag is written.
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iDaRouStkNum, 0);
        os.write(this.iDaMianStkNum, 1);
        os.write(this.iPreDaRouStkNum, 2);
        os.write(this.iPreDaMianStkNum, 3);
        os.endWrite();
    }
}
