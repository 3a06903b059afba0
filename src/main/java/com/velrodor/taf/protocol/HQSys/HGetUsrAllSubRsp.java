/*
 * Wraps an array of HSubInfo records at tag 0. It is decoded through beginRead and read, and
 * encoded through setDoublePrecision and write, which omits the tag when the array is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * All alarm subscriptions of a user, one entry per stock.
 */
public final class HGetUsrAllSubRsp extends JceStruct {

    /**
     * A one-element prototype that tells read which element type to build for tag 0.
     */
    static HSubInfo[] cache_vSub = new HSubInfo[]{new HSubInfo()};

    public HSubInfo[] vSub = null;

    public HGetUsrAllSubRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vSub = is.read(cache_vSub, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vSub != null) {
            os.write(this.vSub, 0);
        }
        os.endWrite();
    }
}
