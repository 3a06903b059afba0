/*
 * Holds an int time and four doubles, open, high, low and close, as tags 1 to 5 of a Jce struct.
 * Every field is written on each call and read back as optional, with its current value as the
 * fallback.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HMinKLine extends JceStruct {
    public double fClose;
    public double fHigh;
    public double fLow;
    public double fOpen;
    public int iTime;

    public HMinKLine() {
        this.iTime = 0;
        this.fOpen = 0.0d;
        this.fHigh = 0.0d;
        this.fLow = 0.0d;
        this.fClose = 0.0d;
    }

    /**
     * Parameters follow tag order: time, then open, high, low and close. Swapping two double
     * arguments still compiles but moves prices to the wrong tags.
     */
    public HMinKLine(int iTime, double fOpen, double fHigh, double fLow, double fClose) {
        this.iTime = 0;
        this.fOpen = 0.0d;
        this.fHigh = 0.0d;
        this.fLow = 0.0d;
        this.fClose = 0.0d;
        this.iTime = iTime;
        this.fOpen = fOpen;
        this.fHigh = fHigh;
        this.fLow = fLow;
        this.fClose = fClose;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.iTime, 1);
        _os.writeDouble(this.fOpen, 2);
        _os.writeDouble(this.fHigh, 3);
        _os.writeDouble(this.fLow, 4);
        _os.writeDouble(this.fClose, 5);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Example: if the stream lacks tag 4, fLow keeps 0.0 on a fresh instance while the other
        // fields take the stream's values.
        this.iTime = _is.readInt(this.iTime, 1, false);
        this.fOpen = _is.readDouble(this.fOpen, 2, false);
        this.fHigh = _is.readDouble(this.fHigh, 3, false);
        this.fLow = _is.readDouble(this.fLow, 4, false);
        this.fClose = _is.readDouble(this.fClose, 5, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
