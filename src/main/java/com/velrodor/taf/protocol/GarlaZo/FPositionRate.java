/*
 * Wraps a single double rate at tag 0. readFrom reads it after beginRead and saves the stream's
 * precision. writeTo sets that precision back before writing the rate, so the value round-trips
 * under the same setting.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An average position rate.
 */
public final class FPositionRate extends JceStruct {

    public double dRate = 0.0D;

    public FPositionRate() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.dRate = is.read(this.dRate, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.dRate, 0);
        os.endWrite();
    }
}
