/*
 * Holds an int time, a double price, a long volume and an int trade count as tags 1 to 4 of a Jce
 * struct. All four are written on each call and read back as optional, with each field's current
 * value as the fallback.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HMingXi extends JceStruct {
    public double fPrice;
    public int iTime;
    public int iTradeNum;
    public long lVolume;

    public HMingXi() {
        this.iTime = 0;
        this.fPrice = 0.0d;
        this.lVolume = 0;
        this.iTradeNum = 0;
    }

    /**
     * The argument order time, price, volume, trade count equals the tag order. lVolume is the
     * only long and goes through writeLong and readLong, so values beyond the int range survive.
     */
    public HMingXi(int iTime, double fPrice, long lVolume, int iTradeNum) {
        this.iTime = 0;
        this.fPrice = 0.0d;
        this.lVolume = 0;
        this.iTradeNum = 0;
        this.iTime = iTime;
        this.fPrice = fPrice;
        this.lVolume = lVolume;
        this.iTradeNum = iTradeNum;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.iTime, 1);
        _os.writeDouble(this.fPrice, 2);
        _os.writeLong(this.lVolume, 3);
        _os.writeInt(this.iTradeNum, 4);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.iTime = _is.readInt(this.iTime, 1, false);
        this.fPrice = _is.readDouble(this.fPrice, 2, false);
        this.lVolume = _is.readLong(this.lVolume, 3, false);
        this.iTradeNum = _is.readInt(this.iTradeNum, 4, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
