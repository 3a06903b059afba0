/*
 * Holds an int type, a uid string, a market short, a code string and a map from Integer to Double
 * under tags 1 to 5 of a Jce struct. writeTo writes all five with no null checks, and readFrom
 * marks every tag as required.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HSubAlarmReq extends JceStruct {
    static int cache_eSubType = 0;
    /**
     * One-entry map, key 0 to 0.0, built in the static block and passed to _is.a when tag 5 is
     * read.
     */
    static Map<Integer, Double> cache_mParam = new HashMap<>();
    public int eSubType;
    public Map<Integer, Double> mParam;
    public String sCode;
    public String sUid;
    public short shtMarket;

    static {
        cache_mParam.put(Integer.valueOf(0), Double.valueOf(0.0d));
    }

    public HSubAlarmReq() {
        this.eSubType = 0;
        this.sUid = "";
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.mParam = null;
    }

    /**
     * Parameters follow tag order 1 to 5. mParam is stored by reference, so later changes by the
     * caller appear in the next writeTo.
     */
    public HSubAlarmReq(int eSubType, String sUid, short shtMarket, String sCode, Map<Integer, Double> mParam) {
        this.eSubType = 0;
        this.sUid = "";
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.mParam = null;
        this.eSubType = eSubType;
        this.sUid = sUid;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.mParam = mParam;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.eSubType, 1);
        _os.writeString(this.sUid, 2);
        _os.writeShort(this.shtMarket, 3);
        _os.writeString(this.sCode, 4);
        _os.writeMap(this.mParam, 5);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.eSubType = _is.readInt(this.eSubType, 1, true);
        this.sUid = _is.readString(2, true);
        this.shtMarket = _is.readShort(this.shtMarket, 3, true);
        this.sCode = _is.readString(4, true);
        this.mParam = (Map) _is.a((Object) cache_mParam, 5, true);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
