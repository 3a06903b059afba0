/*
 * Keys a user's subscription by user id, market, stock code and alarm type, serialized as tags 1
 * to 4; every field is written without condition and read as required.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCacheSubUserKey extends JceStruct {
    public String sUid = "";
    public short shtMarket = 0;
    public String sCode = "";
    public int eType = 0;

    public HCacheSubUserKey() {
    }

    public HCacheSubUserKey(String sUid, short shtMarket, String sCode, int eType) {
        this.sUid = sUid;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.eType = eType;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Tag 1 here is the user id, which moves market, code and type to tags 2 to 4 compared
        // with HCacheStockAlarmKey, so the two keys do not share a layout.
        _os.writeString(sUid, 1);
        _os.writeShort(shtMarket, 2);
        _os.writeString(sCode, 3);
        _os.writeInt(eType, 4);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        sUid = _is.readString(1, true);
        shtMarket = _is.readShort(shtMarket, 2, true);
        sCode = _is.readString(3, true);
        eType = _is.readInt(eType, 4, true);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
