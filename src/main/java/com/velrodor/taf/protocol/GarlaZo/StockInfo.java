package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock of an unusual call-auction move; it carries no fields that the app reads.
 */
public final class StockInfo extends JceStruct {

    public StockInfo() {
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
