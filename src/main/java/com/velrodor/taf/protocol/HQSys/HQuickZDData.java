/*
 * Holds five fields, fZDF, lVolume, fAmout, fTurnover and fZDS, as tags 1 to 5 of a Jce struct.
 * writeTo emits all five on each call, and readFrom reads each as optional, keeping the field's
 * current value when its tag is absent.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HQuickZDData extends JceStruct {
    public double fAmout;
    public double fTurnover;
    public double fZDF;
    public double fZDS;
    public long lVolume;

    public HQuickZDData() {
        this.fZDF = 0.0d;
        this.lVolume = 0;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fZDS = 0.0d;
    }

    /**
     * Parameter order matches tags 1 to 5. lVolume at tag 2 is the only long and pairs writeLong
     * with readLong.
     */
    public HQuickZDData(double fZDF, long lVolume, double fAmout, double fTurnover, double fZDS) {
        this.fZDF = 0.0d;
        this.lVolume = 0;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fZDS = 0.0d;
        this.fZDF = fZDF;
        this.lVolume = lVolume;
        this.fAmout = fAmout;
        this.fTurnover = fTurnover;
        this.fZDS = fZDS;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeDouble(this.fZDF, 1);
        _os.writeLong(this.lVolume, 2);
        _os.writeDouble(this.fAmout, 3);
        _os.writeDouble(this.fTurnover, 4);
        _os.writeDouble(this.fZDS, 5);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Example: a stream with only tags 1 and 5 sets fZDF and fZDS and leaves lVolume at 0 and
        // the other doubles at 0.0 on a new instance.
        this.fZDF = _is.readDouble(this.fZDF, 1, false);
        this.lVolume = _is.readLong(this.lVolume, 2, false);
        this.fAmout = _is.readDouble(this.fAmout, 3, false);
        this.fTurnover = _is.readDouble(this.fTurnover, 4, false);
        this.fZDS = _is.readDouble(this.fZDS, 5, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
