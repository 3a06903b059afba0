/*
 * Asks for a user's subscription on one stock: a user id, market, code and a list of int types
 * under tags 1 to 4, all written without condition and all required on read.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetStockSubReq extends JceStruct {
    public String sUid = "";
    public short shtMarket = 0;
    public String sCode = "";
    public int vType[] = null;

    public HGetStockSubReq() {
    }

    public HGetStockSubReq(String sUid, short shtMarket, String sCode, int[] vType) {
        this.sUid = sUid;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.vType = vType;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeString(sUid, 1);
        _os.writeShort(shtMarket, 2);
        _os.writeString(sCode, 3);
        _os.writeIntArray(vType, 4);
        _os.endWrite();
    }

    /**
     * One-element static int template passed to readIntArray for tag 4 and shared by every
     * instance.
     */
    static int[] cache_vType = new int[]{0};

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        sUid = _is.readString(1, true);
        shtMarket = _is.readShort(shtMarket, 2, true);
        sCode = _is.readString(3, true);
        // Tag 4 is the last required tag, so an encoding must carry the type list as well as the
        // three identifying fields.
        vType = _is.readIntArray(cache_vType, 4, true);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
