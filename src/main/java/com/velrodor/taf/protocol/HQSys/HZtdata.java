/*
 * Maps six fields to tags 0 to 5 through beginRead and getDoublePrecision on read and
 * setDoublePrecision and endWrite on write, unlike the startRead and endRead pairs of files such
 * as HWarrantData. Every field gets its start value at its declaration, so the constructor is
 * empty.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One limit-up record of a stock: the day, first and last limit-up time and the board count.
 */
public final class HZtdata extends JceStruct {

    public int iMarket = 0;
    public String sCode = "";
    public int iDate = 0;
    public int iFirstZDTime = 0;
    public int iLastZDTime = 0;
    public int lb = 0;

    public HZtdata() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iMarket = is.read(this.iMarket, 0, false);
        this.sCode = is.readString(1, false);
        this.iDate = is.read(this.iDate, 2, false);
        this.iFirstZDTime = is.read(this.iFirstZDTime, 3, false);
        this.iLastZDTime = is.read(this.iLastZDTime, 4, false);
        this.lb = is.read(this.lb, 5, false);
        // The precision is taken from the stream after the fields are read, and writeTo sets it
        // back on the stream before writing the first field.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMarket, 0);
        // Only the sCode string is null-checked on write; the five ints, lb included, are written
        // on every call.
        if (this.sCode != null) {
            os.write(this.sCode, 1);
        }
        os.write(this.iDate, 2);
        os.write(this.iFirstZDTime, 3);
        os.write(this.iLastZDTime, 4);
        os.write(this.lb, 5);
        os.endWrite();
    }
}
