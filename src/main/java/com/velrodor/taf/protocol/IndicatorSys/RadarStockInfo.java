/*
 * Per-stock struct with a short market, code, name, two doubles and an array of
 * RadarStockNiuSanInfo, encoded under tags 1 to 6. Unlike RadarPointInfo it has no boolean or hold
 * value, puts dPriceNow before dZdfNow at tags 4 and 5, and keeps its array at tag 6 rather than
 * 8. Null strings and a null array are left out on write, and every tag is optional on read.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class RadarStockInfo extends JceStruct {
    public short shtMarket = 0;
    public String sCode = "";
    public String sName = "";
    public double dPriceNow = 0.0D;
    public double dZdfNow = 0.0D;
    public RadarStockNiuSanInfo[] vNiuSanInfo = null;

    public RadarStockInfo() {
    }

    public RadarStockInfo(short shtMarket, String sCode, String sName, double dPriceNow, double dZdfNow, RadarStockNiuSanInfo[] vNiuSanInfo) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.dPriceNow = dPriceNow;
        this.dZdfNow = dZdfNow;
        this.vNiuSanInfo = vNiuSanInfo;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeShort(this.shtMarket, 1);
        if (this.sCode != null) {
            _os.writeString(this.sCode, 2);
        }

        if (this.sName != null) {
            _os.writeString(this.sName, 3);
        }

        // dPriceNow takes tag 4 and dZdfNow tag 5, the reverse of their order in RadarPointInfo,
        // so readFrom must keep this same pairing.
        _os.writeDouble(this.dPriceNow, 4);
        _os.writeDouble(this.dZdfNow, 5);
        if (this.vNiuSanInfo != null) {
            _os.writeArray(this.vNiuSanInfo, 6);
        }

        _os.endWrite();
    }

    static RadarStockNiuSanInfo[] cache_vNiuSanInfo;

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.shtMarket = _is.readShort(this.shtMarket, 1, false);
        this.sCode = _is.readString(2, false);
        this.sName = _is.readString(3, false);
        this.dPriceNow = _is.readDouble(this.dPriceNow, 4, false);
        this.dZdfNow = _is.readDouble(this.dZdfNow, 5, false);
        this.vNiuSanInfo = _is.readArray(cache_vNiuSanInfo, 6, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        // This class holds its own one-element sample, separate from the cache of the same name in
        // RadarPointInfo.
        cache_vNiuSanInfo = new RadarStockNiuSanInfo[1];
        RadarStockNiuSanInfo info = new RadarStockNiuSanInfo();
        cache_vNiuSanInfo[0] = info;
    }
}
