/*
 * Holds a price, a volume as a long and an amount, serialized under tags 1 to 3 in one order
 * shared by writeTo and readFrom.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HBuySellInOutData extends JceStruct {
    public double fPrice = 0;
    public long lVolume = 0;
    public double fAmout = 0;

    public HBuySellInOutData() {
    }

    public HBuySellInOutData(double fPrice, long lVolume, double fAmout) {
        this.fPrice = fPrice;
        this.lVolume = lVolume;
        this.fAmout = fAmout;
    }

    /**
     * Tag numbers, not field order, identify each value, so renumbering a tag breaks agreement
     * with existing encodings.
     */
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeDouble(fPrice, 1);
        _os.writeLong(lVolume, 2);
        _os.writeDouble(fAmout, 3);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        fPrice = _is.readDouble(fPrice, 1, false);
        // lVolume is read as a long into a long field, so volumes beyond the int range keep their
        // full value.
        lVolume = _is.readLong(lVolume, 2, false);
        fAmout = _is.readDouble(fAmout, 3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
