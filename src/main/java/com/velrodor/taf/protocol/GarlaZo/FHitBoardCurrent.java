/*
 * Holds one double, dHit, at tag 0, read through the generic read overload and always written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The limit-up hit rate, in percent.
 */
public final class FHitBoardCurrent extends JceStruct {

    /**
     * Starts at 0.0, so a fresh instance still writes tag 0 with that value.
     */
    public double dHit = 0.0D;

    public FHitBoardCurrent() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.dHit = is.read(this.dHit, 0, false);
        // The precision is taken from the stream after dHit is read, then passed back through
        // setDoublePrecision before dHit is written.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.dHit, 0);
        os.endWrite();
    }
}
