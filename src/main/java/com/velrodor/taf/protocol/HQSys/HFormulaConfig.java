/*
 * Describes an alarm formula. An alarm type, alarm name and formula id are required as tags 1 to
 * 3. An optional parameter string, sub type, condition type and numeric value follow as tags 4 to
 * 7. writeTo emits these tags in the same order and leaves out tag 4 only when sParam is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HFormulaConfig extends JceStruct {
    public int iAlarmType = 0;
    public String sAlarmName = "";
    public String sFormulaId = "";
    public String sParam = "";
    public int iSubType = 0;
    public int iCondType = 0;
    public double dValue = 0;

    public HFormulaConfig() {
    }

    public HFormulaConfig(int iAlarmType, String sAlarmName, String sFormulaId, String sParam, int iSubType, int iCondType, double dValue) {
        this.iAlarmType = iAlarmType;
        this.sAlarmName = sAlarmName;
        this.sFormulaId = sFormulaId;
        this.sParam = sParam;
        this.iSubType = iSubType;
        this.iCondType = iCondType;
        this.dValue = dValue;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iAlarmType, 1);
        _os.writeString(sAlarmName, 2);
        _os.writeString(sFormulaId, 3);
        if (null != sParam) {
            _os.writeString(sParam, 4);
        }
        // iSubType, iCondType and dValue are written without condition, including when they are 0.
        _os.writeInt(iSubType, 5);
        _os.writeInt(iCondType, 6);
        _os.writeDouble(dValue, 7);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The three required tags come first, so every encoding this accepts must include them
        // ahead of the optional tail.
        iAlarmType = _is.readInt(iAlarmType, 1, true);
        sAlarmName = _is.readString(2, true);
        sFormulaId = _is.readString(3, true);
        sParam = _is.readString(4, false);
        iSubType = _is.readInt(iSubType, 5, false);
        iCondType = _is.readInt(iCondType, 6, false);
        dValue = _is.readDouble(dValue, 7, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
