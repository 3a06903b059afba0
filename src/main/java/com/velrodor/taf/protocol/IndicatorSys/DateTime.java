/*
 * Two-int record, with a date at tag 1 and a time at tag 2, read and written with the JCE tagged
 * streams.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class DateTime extends JceStruct {


    public int iDate;

    public int iTime;

    public DateTime() {
        this.iDate = 0;
        this.iTime = 0;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Each absent tag keeps the field's current value, which is 0 on a freshly built object.
        // writeTo writes both ints unconditionally.
        this.iDate = inputStream.readInt(this.iDate, 1, false);
        this.iTime = inputStream.readInt(this.iTime, 2, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        outputStream.writeInt(this.iDate, 1);
        outputStream.writeInt(this.iTime, 2);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public DateTime(int iDate, int iTime) {
        this.iDate = iDate;
        this.iTime = iTime;
    }
}
