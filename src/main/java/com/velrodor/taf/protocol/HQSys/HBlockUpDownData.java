/*
 * Three doubles under tags 1 to 3, all optional on read, so a missing tag leaves its field at its
 * prior value rather than requiring it.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HBlockUpDownData extends JceStruct {
    public double fZDF = 0;
    public double fZDS = 0;
    public double fPreZDF = 0;

    public HBlockUpDownData() {
    }

    public HBlockUpDownData(double fZDF, double fZDS, double fPreZDF) {
        this.fZDF = fZDF;
        this.fZDS = fZDS;
        this.fPreZDF = fPreZDF;
    }

    public void writeTo(JceOutputStream _os) {
        // The precision is set here so that it is in place before the writeDouble calls that
        // follow.
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeDouble(fZDF, 1);
        _os.writeDouble(fZDS, 2);
        _os.writeDouble(fPreZDF, 3);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        fZDF = _is.readDouble(fZDF, 1, false);
        fZDS = _is.readDouble(fZDS, 2, false);
        fPreZDF = _is.readDouble(fPreZDF, 3, false);
        // Copied back after reading so a later writeTo on this object reuses the precision the
        // input carried.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
