/*
 * Encodes an int, a double and an int at JCE tags 0, 1 and 2, all written unconditionally through
 * overloaded write calls and read back in the same order. HSubAlarmExReq stores these as the
 * values of its tag-4 map.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One alarm condition: subscribe (1) or cancel (2), its threshold and its expiry.
 */
public final class HSubAlarmValue extends JceStruct {

    public int eSub = 0;
    public double dValue = 0.0D;
    public int eExpire = 0;

    public HSubAlarmValue() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.eSub = is.read(this.eSub, 0, false);
        this.dValue = is.read(this.dValue, 1, false);
        this.eExpire = is.read(this.eExpire, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.eSub, 0);
        os.write(this.dValue, 1);
        os.write(this.eExpire, 2);
        os.endWrite();
    }
}
