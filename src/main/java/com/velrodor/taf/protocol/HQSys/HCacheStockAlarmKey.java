/*
 * Identifies a stock alarm by market, code and alarm type, encoded under tags 1 to 3, all of which
 * readFrom flags as required.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCacheStockAlarmKey extends JceStruct {
    public short shtMarket = 0;
    public String sCode = "";
    public int eType = 0;

    public HCacheStockAlarmKey() {
    }

    public HCacheStockAlarmKey(short shtMarket, String sCode, int eType) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.eType = eType;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeShort(shtMarket, 1);
        // All three fields are written without a null check, and readFrom treats each of these
        // tags as required.
        _os.writeString(sCode, 2);
        _os.writeInt(eType, 3);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Reads follow tag order 1, 2, 3, the same order writeTo uses.
        shtMarket = _is.readShort(shtMarket, 1, true);
        sCode = _is.readString(2, true);
        eType = _is.readInt(eType, 3, true);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
