/*
 * Serialises a market and code pair. readFrom takes tag 0 into the short and tag 1 into the
 * string, and writeTo writes them back at the same tags, skipping the code when it is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock by market (tag 0) and code (tag 1).
 */
public final class IndexStockInfo extends JceStruct {

    public short shtMarket = 0;
    public String sCode = "";

    public IndexStockInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.shtMarket = is.read(this.shtMarket, 0, false);
        this.sCode = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.shtMarket, 0);
        // A null code leaves tag 1 out, so the reader sees the field as absent rather than as an
        // empty string.
        if (this.sCode != null) {
            os.write(this.sCode, 1);
        }
        os.endWrite();
    }
}
