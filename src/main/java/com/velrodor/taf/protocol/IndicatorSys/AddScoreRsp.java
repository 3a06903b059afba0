/*
 * Reports a date and a boolean outcome at tags 1 and 2 in the JCE tagged format. Both fields are
 * primitives, so writeTo always writes them, and readFrom reads them back in the same order.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AddScoreRsp extends JceStruct {
    public int date;
    public boolean bRet;

    public AddScoreRsp() {
        this.date = 0;
        // bRet starts true, not false, and readFrom passes the current value as the fallback for
        // tag 2, so a reply read into a fresh object without tag 2 comes out true.
        this.bRet = true;
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.date = jceInputStream.readInt(this.date, 1, false);
        this.bRet = jceInputStream.readBoolean(this.bRet, 2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.date, 1);
        jceOutputStream.writeBoolean(this.bRet, 2);
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    public AddScoreRsp(final int date, final boolean bRet) {
        this.date = date;
        this.bRet = bRet;
    }
}
