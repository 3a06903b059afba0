/*
 * Header with an optional byte-array id and an optional string under tags 0 and 1. HCurTimeReq and
 * HDZPoolReq embed it as their tag 0. Each field is written only when non-null and read as
 * optional.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HHeaderInfo extends JceStruct {

    public byte[] vGuid = null;
    public String sXua = "";

    public HHeaderInfo() {
    }

    public HHeaderInfo(byte[] vGuid, String sXua) {
        this.vGuid = vGuid;
        this.sXua = sXua;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != vGuid) {
            _os.writeBytes(vGuid, 0);
        }
        if (null != sXua) {
            _os.writeString(sXua, 1);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        vGuid = _is.readBytes(vGuidCache, 0, false);
        sXua = _is.readString(1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    /**
     * One-element byte array, set up in the static block, given to readBytes as the template for
     * tag 0.
     */
    static byte[] vGuidCache;

    static {
        vGuidCache = new byte[1];
        vGuidCache[0] = 0;
    }

    public void display(StringBuilder _os, int _level) {
    }
}
