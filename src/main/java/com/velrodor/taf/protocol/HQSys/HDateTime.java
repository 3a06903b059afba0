/*
 * Record of an int at tag 0 and a short at tag 1. Both are always written, and both are read with
 * their current values as defaults, which are 0 on a fresh instance. The stream's double precision
 * is kept from readFrom for writeTo.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A date (yyyyMMdd) and a time (HHmm).
 */
public final class HDateTime extends JceStruct {

    public int iDate = 0;
    public short shtTime = 0;

    public HDateTime() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iDate = is.read(this.iDate, 0, false);
        this.shtTime = is.read(this.shtTime, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iDate, 0);
        os.write(this.shtTime, 1);
        os.endWrite();
    }
}
