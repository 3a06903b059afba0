/*
 * Holds a market short, code and name strings, and a map from Integer to Double as tags 1 to 4 of
 * a Jce struct, all optional. writeTo writes the short on each call but writes the strings and the
 * map only when they are non-null. readFrom reads every tag without the required flag and decodes
 * the map through _is.a with cache_mInfo.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HSubInfo extends JceStruct {
    static Map<Integer, Double> cache_mInfo = new HashMap<>();
    public Map<Integer, Double> mInfo;
    public String sCode;
    public String sName;
    public short shtMarket;

    static {
        cache_mInfo.put(Integer.valueOf(0), Double.valueOf(0.0d));
    }

    public HSubInfo() {
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.sName = "";
        this.mInfo = null;
    }

    /**
     * The argument order market, code, name, map matches tags 1 to 4. The map is kept by reference
     * rather than copied.
     */
    public HSubInfo(short shtMarket, String sCode, String sName, Map<Integer, Double> mInfo) {
        this.shtMarket = (short) 0;
        this.sCode = "";
        this.sName = "";
        this.mInfo = null;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.mInfo = mInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeShort(this.shtMarket, 1);
        if (this.sCode != null) {
            _os.writeString(this.sCode, 2);
        }
        if (this.sName != null) {
            _os.writeString(this.sName, 3);
        }
        if (this.mInfo != null) {
            _os.writeMap(this.mInfo, 4);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // An absent tag 1 leaves shtMarket at its current value, which is 0 on a new instance.
        this.shtMarket = _is.readShort(this.shtMarket, 1, false);
        this.sCode = _is.readString(2, false);
        this.sName = _is.readString(3, false);
        this.mInfo = (Map) _is.a((Object) cache_mInfo, 4, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
