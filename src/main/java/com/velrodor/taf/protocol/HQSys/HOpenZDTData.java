/*
 * Holds a double price, a long volume and double amount and turnover as tags 1 to 4 of a Jce
 * struct. writeTo emits all four, and readFrom reads each as optional, falling back to the field's
 * current value.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HOpenZDTData extends JceStruct {
    public double fAmout;
    public double fPrice;
    public double fTurnover;
    public long lVolume;

    public HOpenZDTData() {
        this.fPrice = 0.0d;
        this.lVolume = 0;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
    }

    /**
     * lVolume at tag 2 is written with writeLong and read with readLong, so both methods must
     * change together if its type changes.
     */
    public HOpenZDTData(double fPrice, long lVolume, double fAmout, double fTurnover) {
        this.fPrice = 0.0d;
        this.lVolume = 0;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fPrice = fPrice;
        this.lVolume = lVolume;
        this.fAmout = fAmout;
        this.fTurnover = fTurnover;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeDouble(this.fPrice, 1);
        _os.writeLong(this.lVolume, 2);
        _os.writeDouble(this.fAmout, 3);
        _os.writeDouble(this.fTurnover, 4);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Fields whose tag is absent from the stream keep 0.0, or 0 for lVolume, on a fresh
        // instance.
        this.fPrice = _is.readDouble(this.fPrice, 1, false);
        this.lVolume = _is.readLong(this.lVolume, 2, false);
        this.fAmout = _is.readDouble(this.fAmout, 3, false);
        this.fTurnover = _is.readDouble(this.fTurnover, 4, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
