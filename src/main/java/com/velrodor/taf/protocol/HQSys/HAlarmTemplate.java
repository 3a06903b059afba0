/*
 * Pairs an alarm type and a template type with the template's text content, under tags 1, 2 and 3.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAlarmTemplate extends JceStruct {
    public int eType = 0;
    public int eTemplateType = 0;
    public String sContent = "";

    public HAlarmTemplate() {
    }

    public HAlarmTemplate(int eType, int eTemplateType, String sContent) {
        this.eType = eType;
        this.eTemplateType = eTemplateType;
        this.sContent = sContent;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(eType, 1);
        _os.writeInt(eTemplateType, 2);
        // Null content omits tag 3, and readFrom reads tag 3 as optional to match.
        if (null != sContent) {
            _os.writeString(sContent, 3);
        }
        _os.endWrite();
    }

    static int cache_eType = 0;
    static int cache_eTemplateType = 0;

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Only eType is required on read; eTemplateType keeps its current value (0 on a fresh
        // object) when tag 2 is absent.
        eType = _is.readInt(eType, 1, true);
        eTemplateType = _is.readInt(eTemplateType, 2, false);
        sContent = _is.readString(3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
