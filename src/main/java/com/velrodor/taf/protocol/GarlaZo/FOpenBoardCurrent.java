/*
 * Holds a limit-up count and the count of those that opened. readFrom reads tags 0 and 1 after
 * beginRead and keeps the stream's precision. writeTo restores that precision and always writes
 * both ints in the same order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The limit-up count and how many of them opened.
 */
public final class FOpenBoardCurrent extends JceStruct {

    public int iZTNum = 0;
    public int iOpenZTNum = 0;

    public FOpenBoardCurrent() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read passes the current value and a false required flag, so a missing tag keeps
        // zero.
        this.iZTNum = is.read(this.iZTNum, 0, false);
        this.iOpenZTNum = is.read(this.iOpenZTNum, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iZTNum, 0);
        os.write(this.iOpenZTNum, 1);
        os.endWrite();
    }
}
