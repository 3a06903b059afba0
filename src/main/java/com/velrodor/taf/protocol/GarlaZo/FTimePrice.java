/*
 * Time and price pair, with iTime at tag 0 and dPrice at tag 1, read and written with the
 * overloaded read and write calls. The precision is set on the stream before writing and fetched
 * with getDoublePrecision after reading. Neither field can be null, so both are always written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A price at a time (HHmmss).
 */
public final class FTimePrice extends JceStruct {

    public int iTime = 0;
    public double dPrice = 0.0D;

    public FTimePrice() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iTime = is.read(this.iTime, 0, false);
        this.dPrice = is.read(this.dPrice, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iTime, 0);
        os.write(this.dPrice, 1);
        os.endWrite();
    }
}
