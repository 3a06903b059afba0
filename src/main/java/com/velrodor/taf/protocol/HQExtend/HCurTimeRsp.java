/*
 * Carries five integer trading and clock values, written under tags 0 to 4 in declaration order
 * and read back under the same tags. Every field is optional on read, and each readInt gets the
 * field's current value as its fallback. A missing tag therefore leaves that field as it was,
 * which is 0 on a fresh object.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCurTimeRsp extends JceStruct {

    public int iTradeDate = 0;
    public int iTradeTime = 0;
    public int iCurDate = 0;
    public int iCurTime = 0;
    public int iLastTradeDate = 0;

    public HCurTimeRsp() {
    }

    public HCurTimeRsp(int iTradeDate, int iTradeTime, int iCurDate, int iCurTime, int iLastTradeDate) {
        this.iTradeDate = iTradeDate;
        this.iTradeTime = iTradeTime;
        this.iCurDate = iCurDate;
        this.iCurTime = iCurTime;
        this.iLastTradeDate = iLastTradeDate;
    }

    public void writeTo(JceOutputStream _os) {
        // The struct's double precision is pushed to the stream before writing and copied back
        // from the stream after reading. This struct has no doubles, but the setting still
        // round-trips.
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iTradeDate, 0);
        _os.writeInt(iTradeTime, 1);
        _os.writeInt(iCurDate, 2);
        _os.writeInt(iCurTime, 3);
        _os.writeInt(iLastTradeDate, 4);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iTradeDate = _is.readInt(iTradeDate, 0, false);
        iTradeTime = _is.readInt(iTradeTime, 1, false);
        iCurDate = _is.readInt(iCurDate, 2, false);
        iCurTime = _is.readInt(iCurTime, 3, false);
        iLastTradeDate = _is.readInt(iLastTradeDate, 4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
