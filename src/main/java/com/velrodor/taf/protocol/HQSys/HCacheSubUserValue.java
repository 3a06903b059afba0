/*
 * Stores an int alarm date as optional tag 1.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCacheSubUserValue extends JceStruct {
    public int alarmDate = 0;

    public HCacheSubUserValue() {
    }

    public HCacheSubUserValue(int alarmDate) {
        this.alarmDate = alarmDate;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // alarmDate is an int here, whereas HAlarmInfo carries its alarmDate as a long, so a value
        // beyond the int range cannot be held in this field.
        _os.writeInt(alarmDate, 1);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        alarmDate = _is.readInt(alarmDate, 1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
