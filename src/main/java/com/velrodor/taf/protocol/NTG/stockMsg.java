/*
 * Serializable market number and code string written as JCE tags 0 and 1. The int at tag 0 is
 * always written, the string is skipped when null, and readFrom treats both tags as optional.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class stockMsg extends JceStruct {
    public int iMarket = 0;
    public String sGPCode = "";

    public stockMsg() {
    }

    public stockMsg(int iMarket, String sGPCode) {
        this.iMarket = iMarket;
        this.sGPCode = sGPCode;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.iMarket, 0);
        String sGPCode = this.sGPCode;
        // Only an explicit null skips tag 1; the int at tag 0 has no such check.
        if (sGPCode != null) {
            _os.writeString(sGPCode, 1);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.iMarket = _is.readInt(this.iMarket, 0, false);
        this.sGPCode = _is.readString(1, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
