/*
 * Holds one alarm for a market and code pair: its type, the user ids it targets, a date, a message
 * and a threshold, serialized under tags 1 to 7. readFrom flags tags 1 to 4 as required and tags 5
 * to 7 as optional, so an encoding that stops after the user ids still decodes, and the numeric
 * optional fields keep their current values.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAlarmInfo extends JceStruct {
    public short shtMarket = 0;
    public String sCode = "";
    public int eType = 0;
    public String vUids[] = null;
    public long alarmDate = 0;
    public String sMsg = "";
    public double fThreshold = 0;

    public HAlarmInfo() {
    }

    public HAlarmInfo(short shtMarket, String sCode, int eType, String[] vUids, long alarmDate, String sMsg, double fThreshold) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.eType = eType;
        this.vUids = vUids;
        this.alarmDate = alarmDate;
        this.sMsg = sMsg;
        this.fThreshold = fThreshold;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeShort(shtMarket, 1);
        _os.writeString(sCode, 2);
        _os.writeInt(eType, 3);
        _os.writeArray(vUids, 4);
        _os.writeLong(alarmDate, 5);
        // sMsg is the only field skipped when null; sCode, vUids and the numbers are written
        // without a check.
        if (null != sMsg) {
            _os.writeString(sMsg, 6);
        }
        _os.writeDouble(fThreshold, 7);
        _os.endWrite();
    }

    /**
     * Static template passed to readStringArray for tag 4 and shared by every instance.
     */
    static String[] cache_vUids = new java.lang.String[]{""};

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        shtMarket = _is.readShort(shtMarket, 1, true);
        sCode = _is.readString(2, true);
        eType = _is.readInt(eType, 3, true);
        vUids = _is.readStringArray(cache_vUids, 4, true);
        alarmDate = _is.readLong(alarmDate, 5, false);
        sMsg = _is.readString(6, false);
        fThreshold = _is.readDouble(fThreshold, 7, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
