/*
 * Holds a uid string, a market short, a code string and an int array, written in that order under
 * tags 1 to 4. readFrom reads all four back as required. The static cache_vType array is built
 * once per class and passed to readIntArray when tag 4 is decoded.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetSubInfoReq extends JceStruct {
    /**
     * One-element template for the int array read; its single 0 entry is set in the static block.
     */
    static int[] cache_vType = new int[1];
    public String sCode;
    public String sUid;
    public short shtMarket;
    public int[] vType;

    static {
        cache_vType[0] = 0;
    }

    public HGetSubInfoReq() {
        this.sUid = "";
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.vType = null;
    }

    public HGetSubInfoReq(String sUid, short shtMarket, String sCode, int[] vType) {
        this.sUid = "";
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.vType = null;
        this.sUid = sUid;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.vType = vType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // The wire order is uid, market, code, types, which differs from the field declarations
        // above; only the tags must stay in step with readFrom.
        _os.writeString(this.sUid, 1);
        _os.writeShort(this.shtMarket, 2);
        _os.writeString(this.sCode, 3);
        _os.writeIntArray(this.vType, 4);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.sUid = _is.readString(1, true);
        this.shtMarket = _is.readShort(this.shtMarket, 2, true);
        this.sCode = _is.readString(3, true);
        this.vType = _is.readIntArray(cache_vType, 4, true);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
