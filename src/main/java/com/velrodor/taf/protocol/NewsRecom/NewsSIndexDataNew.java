/*
 * Describes one stock of a selection pool at tags 0 to 8: code, name, change rate, market, last
 * signal time, choice reason, choice time, a limit-up type and a link. Strings go out only when
 * non-null. The double, the short and the int are always written.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock of a selection pool: code, name, change, why and when it was chosen.
 */
public final class NewsSIndexDataNew extends JceStruct {

    public String sCode = "";
    public String sStockName = "";
    public double dChangeRate = 0;
    /**
     * Declared short, so the reader and writer pick their short overloads and the value stays
     * 16-bit.
     */
    public short shtMarket = 0;
    /**
     * Times here are plain strings; this class neither parses nor checks them.
     */
    public String sSignalLastTime = "";
    public String sChoseReason = "";
    public String sChoseTime = "";
    public int iLimitUpType = 0;
    public String sUrl = "";

    public NewsSIndexDataNew() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sCode = is.readString(0, false);
        this.sStockName = is.readString(1, false);
        this.dChangeRate = is.read(this.dChangeRate, 2, false);
        this.shtMarket = is.read(this.shtMarket, 3, false);
        this.sSignalLastTime = is.readString(4, false);
        this.sChoseReason = is.readString(5, false);
        this.sChoseTime = is.readString(6, false);
        this.iLimitUpType = is.read(this.iLimitUpType, 7, false);
        this.sUrl = is.readString(8, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // dChangeRate is the only double here; the precision kept from readFrom is set on the
        // stream before it is written at tag 2.
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sCode != null) {
            os.write(this.sCode, 0);
        }
        if (this.sStockName != null) {
            os.write(this.sStockName, 1);
        }
        os.write(this.dChangeRate, 2);
        os.write(this.shtMarket, 3);
        if (this.sSignalLastTime != null) {
            os.write(this.sSignalLastTime, 4);
        }
        if (this.sChoseReason != null) {
            os.write(this.sChoseReason, 5);
        }
        if (this.sChoseTime != null) {
            os.write(this.sChoseTime, 6);
        }
        os.write(this.iLimitUpType, 7);
        if (this.sUrl != null) {
            os.write(this.sUrl, 8);
        }
        os.endWrite();
    }
}
