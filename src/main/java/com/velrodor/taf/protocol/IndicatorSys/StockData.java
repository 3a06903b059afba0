package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One stock's quote data for an indicator calculation; it carries no fields that the app reads.
 */
public final class StockData extends JceStruct {

    public StockData() {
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
