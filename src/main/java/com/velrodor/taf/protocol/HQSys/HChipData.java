/*
 * Holds two average-cost doubles under tags 1 and 2, both optional.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HChipData extends JceStruct {
    public double fAvgCost = 0;
    public double fSubAvgCost = 0;

    public HChipData() {
    }

    public HChipData(double fAvgCost, double fSubAvgCost) {
        this.fAvgCost = fAvgCost;
        this.fSubAvgCost = fSubAvgCost;
    }

    public void writeTo(JceOutputStream _os) {
        // The precision is set before the writeDouble calls; it is the value readFrom last copied
        // from an input stream, or the inherited default on a fresh object.
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeDouble(fAvgCost, 1);
        _os.writeDouble(fSubAvgCost, 2);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        fAvgCost = _is.readDouble(fAvgCost, 1, false);
        // With tag 2 absent, fSubAvgCost stays at its prior value (0.0 on a fresh object).
        fSubAvgCost = _is.readDouble(fSubAvgCost, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
