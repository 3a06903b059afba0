/*
 * Returns a result code at tag 1 and a message at tag 2 in the JCE tagged format. code is always
 * written, and msg only when it is not null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AddBacktestRsp extends JceStruct {
    public int code;
    public String msg;

    public AddBacktestRsp() {
        this.code = 0;
        // msg starts empty rather than null, so a response built with the default constructor
        // still writes both tags.
        this.msg = "";
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The current code is passed as the fallback, so a fresh object keeps 0 if tag 1 is
        // absent.
        this.code = jceInputStream.readInt(this.code, 1, false);
        this.msg = jceInputStream.readString(2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.code, 1);
        if (this.msg != null) {
            jceOutputStream.writeString(this.msg, 2);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    public AddBacktestRsp(final int code, final String msg) {
        this.code = code;
        this.msg = msg;
    }
}
