/*
 * Encodes and decodes a request that holds only an optional HHeaderInfo under tag 0. writeTo and
 * readFrom use the same tag.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCurTimeReq extends JceStruct {

    public HHeaderInfo stHeader = null;

    public HCurTimeReq() {
    }

    public HCurTimeReq(HHeaderInfo stHeader) {
        this.stHeader = stHeader;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // A null header is skipped rather than written, so the encoded request may have no tag 0
        // at all. readFrom accepts that because it reads tag 0 as optional.
        if (null != stHeader) {
            _os.writeStruct(stHeader, 0);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The static stHeaderCache below is handed to readStruct as the HHeaderInfo template for
        // tag 0. One object serves every instance.
        stHeader = (HHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    static HHeaderInfo stHeaderCache = new HHeaderInfo();

    public void display(StringBuilder _os, int _level) {
    }
}
