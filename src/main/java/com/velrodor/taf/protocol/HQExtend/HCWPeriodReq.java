/*
 * Wraps a single HHeaderInfo under JCE tag 0. readFrom passes the shared static template to
 * readStruct so the stream knows which struct type to build. writeTo skips the tag entirely when
 * the header is null, which is the default.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HCWPeriodReq extends JceStruct {
    /**
     * This is a static template shared by all instances. It is only passed to readStruct as a type
     * prototype and is not assigned to stHeader here.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
    public HHeaderInfo stHeader;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.stHeader = (HHeaderInfo) _is.readStruct(cache_stHeader, 0, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }

        _os.endWrite();
    }

    public HCWPeriodReq() {
        this.stHeader = null;
    }

    public HCWPeriodReq(HHeaderInfo stHeader) {
        this.stHeader = stHeader;
    }
}
