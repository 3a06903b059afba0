/*
 * Per-instrument figures over a period under tags 0 to 11. They are a market id and code, nine
 * doubles, and a boolean validity flag at tag 6. Only the code string is null-checked before
 * writing, and the primitives are always written. All tags are optional on read, and each numeric
 * read falls back to the field's current value.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HHisPeriodData extends JceStruct {

    /**
     * market defaults to -1 rather than 0, so an object decoded from a stream lacking tag 0 holds
     * -1 through readInt(-1, 0, false).
     */
    public int market = -1;
    public String code = "";
    public double dPrePrice = 0;
    public double dNowPrice = 0;
    public double dChg = 0;
    public double dMaxChg = 0;
    public boolean bValid = false;
    public double dVol = 0;
    public double dAmt = 0;
    public double dMf = 0;
    public double dMainBuy = 0;
    public double dMainRatio = 0;

    public HHisPeriodData() {
    }

    public HHisPeriodData(int market, String code, double dPrePrice, double dNowPrice, double dChg,
                          double dMaxChg, boolean bValid, double dVol, double dAmt, double dMf, double dMainBuy, double dMainRatio) {
        this.market = market;
        this.code = code;
        this.dPrePrice = dPrePrice;
        this.dNowPrice = dNowPrice;
        this.dChg = dChg;
        this.dMaxChg = dMaxChg;
        this.bValid = bValid;
        this.dVol = dVol;
        this.dAmt = dAmt;
        this.dMf = dMf;
        this.dMainBuy = dMainBuy;
        this.dMainRatio = dMainRatio;
    }

    public void writeTo(JceOutputStream _os) {
        // The precision setting matters here because of the doubles. It is applied to the stream
        // before the first writeDouble and refreshed from the stream after the last read.
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(market, 0);
        if (null != code) {
            _os.writeString(code, 1);
        }
        _os.writeDouble(dPrePrice, 2);
        _os.writeDouble(dNowPrice, 3);
        _os.writeDouble(dChg, 4);
        _os.writeDouble(dMaxChg, 5);
        // The boolean sits at tag 6 between the doubles, so tags 7 to 11 must keep this order on
        // both the write and read sides.
        _os.writeBoolean(bValid, 6);
        _os.writeDouble(dVol, 7);
        _os.writeDouble(dAmt, 8);
        _os.writeDouble(dMf, 9);
        _os.writeDouble(dMainBuy, 10);
        _os.writeDouble(dMainRatio, 11);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        market = _is.readInt(market, 0, false);
        code = _is.readString(1, false);
        dPrePrice = _is.readDouble(dPrePrice, 2, false);
        dNowPrice = _is.readDouble(dNowPrice, 3, false);
        dChg = _is.readDouble(dChg, 4, false);
        dMaxChg = _is.readDouble(dMaxChg, 5, false);
        bValid = _is.readBoolean(bValid, 6, false);
        dVol = _is.readDouble(dVol, 7, false);
        dAmt = _is.readDouble(dAmt, 8, false);
        dMf = _is.readDouble(dMf, 9, false);
        dMainBuy = _is.readDouble(dMainBuy, 10, false);
        dMainRatio = _is.readDouble(dMainRatio, 11, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
