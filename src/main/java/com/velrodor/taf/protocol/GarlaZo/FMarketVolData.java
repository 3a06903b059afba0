/*
 * Reads and writes two doubles at tags 0 and 1 through beginRead, getDoublePrecision,
 * setDoublePrecision and endWrite, the same pattern as FMarketNFJLR.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The market volume now and the day before.
 */
public final class FMarketVolData extends JceStruct {

    public double curVol = 0.0D;
    public double preVol = 0.0D;

    public FMarketVolData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.curVol = is.read(this.curVol, 0, false);
        this.preVol = is.read(this.preVol, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Neither double is null-checked, so both tags appear in every output, 0.0 included.
        os.write(this.curVol, 0);
        os.write(this.preVol, 1);
        os.endWrite();
    }
}
