/*
 * One stock point within a radar area: a short market, code and name strings, a boolean flag,
 * three doubles and an array of RadarStockNiuSanInfo, encoded under tags 1 to 8 in declaration
 * order. writeTo always writes the primitives and skips the two strings and the array when they
 * are null; readFrom reads every tag as optional. The layout overlaps RadarStockInfo but the tags
 * differ: this struct puts the flag and dHoldValue at tags 4 and 5, which moves the two price
 * doubles to tags 6 and 7 in swapped order.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class RadarPointInfo extends JceStruct {
    public short shtMarket = 0;
    public String sCode = "";
    public String sName = "";
    public boolean bKcbOrCyb = false;
    public double dHoldValue = 0.0D;
    public double dZdfNow = 0.0D;
    public double dPriceNow = 0.0D;
    public RadarStockNiuSanInfo[] vNiuSanInfo = null;

    public RadarPointInfo() {
    }

    public RadarPointInfo(short shtMarket, String sCode, String sName, boolean bKcbOrCyb, double dHoldValue, double dZdfNow, double dPriceNow, RadarStockNiuSanInfo[] vNiuSanInfo) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.bKcbOrCyb = bKcbOrCyb;
        this.dHoldValue = dHoldValue;
        this.dZdfNow = dZdfNow;
        this.dPriceNow = dPriceNow;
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

        // The boolean at tag 4 and dHoldValue at tag 5 push dZdfNow and dPriceNow to tags 6 and 7.
        _os.writeBoolean(this.bKcbOrCyb, 4);
        _os.writeDouble(this.dHoldValue, 5);
        _os.writeDouble(this.dZdfNow, 6);
        _os.writeDouble(this.dPriceNow, 7);
        if (this.vNiuSanInfo != null) {
            _os.writeArray(this.vNiuSanInfo, 8);
        }

        _os.endWrite();
    }

    static RadarStockNiuSanInfo[] cache_vNiuSanInfo;

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.shtMarket = _is.readShort(this.shtMarket, 1, false);
        this.sCode = _is.readString(2, false);
        this.sName = _is.readString(3, false);
        this.bKcbOrCyb = _is.readBoolean(this.bKcbOrCyb, 4, false);
        this.dHoldValue = _is.readDouble(this.dHoldValue, 5, false);
        this.dZdfNow = _is.readDouble(this.dZdfNow, 6, false);
        this.dPriceNow = _is.readDouble(this.dPriceNow, 7, false);
        // The vNiuSanInfo array comes last, at tag 8, and uses the static sample array for its
        // element type.
        this.vNiuSanInfo = _is.readArray(cache_vNiuSanInfo, 8, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        cache_vNiuSanInfo = new RadarStockNiuSanInfo[1];
        RadarStockNiuSanInfo info = new RadarStockNiuSanInfo();
        cache_vNiuSanInfo[0] = info;
    }
}
