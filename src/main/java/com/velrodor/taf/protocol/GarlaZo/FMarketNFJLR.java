/*
 * Reads and writes two doubles at tags 0 and 1, using beginRead with getDoublePrecision on input
 * and setDoublePrecision with endWrite on output.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The northbound net inflow now and the day before.
 */
public final class FMarketNFJLR extends JceStruct {

    public double curNFJLR = 0.0D;
    public double preNFJLR = 0.0D;

    public FMarketNFJLR() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.curNFJLR = is.read(this.curNFJLR, 0, false);
        this.preNFJLR = is.read(this.preNFJLR, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Both doubles are written without any check, so 0.0 values still occupy tags 0 and 1.
        os.write(this.curNFJLR, 0);
        os.write(this.preNFJLR, 1);
        os.endWrite();
    }
}
