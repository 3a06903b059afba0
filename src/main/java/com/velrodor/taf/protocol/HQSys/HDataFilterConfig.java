/*
 * Configures a data filter by type, with a threshold, an update time string and a flag, under tags
 * 1 to 4; only the type is required on read, and the other fields are optional.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HDataFilterConfig extends JceStruct {
    public int eType = 0;
    public double dThreshold = 0;
    public String updateTime = "";
    /**
     * Starts true, so a decoded object with tag 4 absent reports true, unless the instance was
     * reused after holding false.
     */
    public boolean bFlag = true;

    public HDataFilterConfig() {
    }

    public HDataFilterConfig(int eType, double dThreshold, String updateTime, boolean bFlag) {
        this.eType = eType;
        this.dThreshold = dThreshold;
        this.updateTime = updateTime;
        this.bFlag = bFlag;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(eType, 1);
        _os.writeDouble(dThreshold, 2);
        // A null updateTime omits tag 3, which readFrom reads as optional.
        if (null != updateTime) {
            _os.writeString(updateTime, 3);
        }
        _os.writeBoolean(bFlag, 4);
        _os.endWrite();
    }

    static int cache_eType = 0;

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        eType = _is.readInt(eType, 1, true);
        dThreshold = _is.readDouble(dThreshold, 2, false);
        updateTime = _is.readString(3, false);
        bFlag = _is.readBoolean(bFlag, 4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
