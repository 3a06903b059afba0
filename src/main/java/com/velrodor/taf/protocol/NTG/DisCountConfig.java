/*
 * Holds three ints and one double under tags 0 to 3 and moves them to and from a JCE stream, with
 * no null checks because none of the fields is a reference.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class DisCountConfig extends JceStruct {
    public int month = 0;
    public int days = 0;
    /**
     * Tag 2, the only double, read with readDouble and written with writeDouble.
     */
    public double discount = 0.0d;
    public int cost = 0;

    public DisCountConfig() {
    }

    public DisCountConfig(int month, int days, double discount, int cost) {
        this.month = month;
        this.days = days;
        this.discount = discount;
        this.cost = cost;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.month = _is.readInt(this.month, 0, false);
        this.days = _is.readInt(this.days, 1, false);
        this.discount = _is.readDouble(this.discount, 2, false);
        this.cost = _is.readInt(this.cost, 3, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // Every field is written unconditionally, so a default instance sends all four tags with
        // zero values.
        _os.writeInt(this.month, 0);
        _os.writeInt(this.days, 1);
        _os.writeDouble(this.discount, 2);
        _os.writeInt(this.cost, 3);
        _os.endWrite();
    }
}
