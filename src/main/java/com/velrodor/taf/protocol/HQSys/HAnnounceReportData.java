/*
 * Wraps a single optional text content as tag 1; writeTo and readFrom mirror each other and carry
 * the stream's double-precision setting across.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAnnounceReportData extends JceStruct {
    public String sContent = "";

    public HAnnounceReportData() {
    }

    public HAnnounceReportData(String sContent) {
        this.sContent = sContent;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Null content writes no tag, and readFrom treats tag 1 as optional to match.
        if (null != sContent) {
            _os.writeString(sContent, 1);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        sContent = _is.readString(1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
