/*
 * Holds two doubles, fPrice and fSubPrice, as tags 1 and 2 of a Jce struct. Both are written on
 * each call and read back as optional, with the current value as the fallback.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPriceAlarmData extends JceStruct {
    public double fPrice;
    public double fSubPrice;

    public HPriceAlarmData() {
        this.fPrice = 0.0d;
        this.fSubPrice = 0.0d;
    }

    public HPriceAlarmData(double fPrice, double fSubPrice) {
        this.fPrice = 0.0d;
        this.fSubPrice = 0.0d;
        this.fPrice = fPrice;
        this.fSubPrice = fSubPrice;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeDouble(this.fPrice, 1);
        _os.writeDouble(this.fSubPrice, 2);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Example: a stream carrying only tag 2 sets fSubPrice and leaves fPrice at 0.0 on a new
        // instance.
        this.fPrice = _is.readDouble(this.fPrice, 1, false);
        this.fSubPrice = _is.readDouble(this.fSubPrice, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
