/*
 * Pairs two ints, eBusType at tag 0 and iType at tag 1. Both are primitive, so both are always
 * written, and each read takes the current value as its fallback.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A business type and the type within it.
 */
public final class IndexBusTypeInfo extends JceStruct {

    /**
     * IndexDirTree carries the same two fields at its tags 5 and 6.
     */
    public int eBusType = 0;
    public int iType = 0;

    public IndexBusTypeInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.eBusType = is.read(this.eBusType, 0, false);
        this.iType = is.read(this.iType, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.eBusType, 0);
        os.write(this.iType, 1);
        os.endWrite();
    }
}
