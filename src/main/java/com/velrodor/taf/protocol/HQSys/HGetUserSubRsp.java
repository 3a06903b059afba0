/*
 * Wraps one array of HSubInfoEx at tag 0. It is read through the overloaded read with a prototype
 * array and written only when non-null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A user's alarm subscriptions, one entry a stock (tag 0).
 */
public final class HGetUserSubRsp extends JceStruct {

    /**
     * A one-element prototype that gives read the element type; vData stays null until a read or
     * an assignment.
     */
    static HSubInfoEx[] cache_vData = new HSubInfoEx[]{new HSubInfoEx()};

    public HSubInfoEx[] vData = null;

    public HGetUserSubRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vData = is.read(cache_vData, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vData != null) {
            os.write(this.vData, 0);
        }
        os.endWrite();
    }
}
