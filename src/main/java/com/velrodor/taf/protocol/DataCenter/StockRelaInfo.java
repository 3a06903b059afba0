/*
 * Moves one float at tag 0 through a JCE stream. readFrom picks up the stream's double-precision
 * setting after the field is read, and writeTo applies it before anything is written.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * How closely a stock relates to a theme.
 */
public final class StockRelaInfo extends JceStruct {

    public float fRelaCode = 0.0F;

    public StockRelaInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.fRelaCode = is.read(this.fRelaCode, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Written unconditionally, so a value of 0.0 is sent rather than left out.
        os.write(this.fRelaCode, 0);
        os.endWrite();
    }
}
