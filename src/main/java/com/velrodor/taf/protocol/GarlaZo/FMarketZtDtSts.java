/*
 * Carries four counts: the current and previous limit-up and limit-down numbers. readFrom takes
 * tags 0 to 3 in order after beginRead and saves the stream's precision. writeTo restores that
 * precision and then always writes all four ints in the same tag order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The limit-up and limit-down counts now and the day before.
 */
public final class FMarketZtDtSts extends JceStruct {

    public int curZt = 0;
    public int curDt = 0;
    public int preZt = 0;
    public int preDt = 0;

    public FMarketZtDtSts() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read passes the field's current value, zero on a new object, with its tag and a
        // false required flag, so an absent tag leaves the field unchanged.
        this.curZt = is.read(this.curZt, 0, false);
        this.curDt = is.read(this.curDt, 1, false);
        this.preZt = is.read(this.preZt, 2, false);
        this.preDt = is.read(this.preDt, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.curZt, 0);
        os.write(this.curDt, 1);
        os.write(this.preZt, 2);
        os.write(this.preDt, 3);
        os.endWrite();
    }
}
