/*
 * Requests data for a single id, carried as required string tag 1.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetAllSubInfoJsonReq extends JceStruct {
    public String sId = "";

    public HGetAllSubInfoJsonReq() {
    }

    public HGetAllSubInfoJsonReq(String sId) {
        this.sId = sId;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Written without condition, since readFrom flags tag 1 as required.
        _os.writeString(sId, 1);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // A decoded sId replaces the empty string that the field starts with.
        sId = _is.readString(1, true);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
