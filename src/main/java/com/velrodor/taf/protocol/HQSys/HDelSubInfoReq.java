/*
 * Carries a list of ids under tag 1; the array is written only when non-null and read as optional.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HDelSubInfoReq extends JceStruct {
    public String vId[] = null;

    public HDelSubInfoReq() {
    }

    public HDelSubInfoReq(String[] vId) {
        this.vId = vId;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != vId) {
            _os.writeArray(vId, 1);
        }
        _os.endWrite();
    }

    /**
     * Static template passed to readStringArray for tag 1 and shared across instances.
     */
    static String[] cache_vId = new java.lang.String[]{""};

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The result replaces the vId reference outright; nothing from the previous array is
        // merged in.
        vId = _is.readStringArray(cache_vId, 1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
