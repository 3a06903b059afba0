/*
 * Wraps one string, sInfo, as optional tag 1 of a Jce struct. writeTo skips the tag when sInfo is
 * null, and readFrom reads it without the required flag.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetSubInfoJsonRsp extends JceStruct {
    public String sInfo;

    public HGetSubInfoJsonRsp() {
        this.sInfo = "";
    }

    public HGetSubInfoJsonRsp(String sInfo) {
        this.sInfo = "";
        this.sInfo = sInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // A null sInfo produces a struct with no tag 1 at all, which the non-required read on the
        // decoding side accepts.
        if (this.sInfo != null) {
            _os.writeString(this.sInfo, 1);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.sInfo = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
