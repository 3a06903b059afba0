package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A part of an answer of the GarlaZo service; it carries no fields that the app sets or reads.
 */
public final class FBlockZTStkNumTs extends JceStruct {

    public FBlockZTStkNumTs() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.endWrite();
    }
}
