/*
 * Encodes one stock's hit record as a flat JCE struct. It holds a short market at tag 0, four
 * strings at tags 1 to 4 and an int count at tag 5. With no nested structs it needs no prototypes,
 * and readFrom reads tags 0 to 5 in writeTo's order. StockTsLevelKLineInterval uses it as the
 * element type of its array.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockTsLevelHitInfo extends JceStruct {
    public short market = 0;
    /**
     * The string fields start as empty strings rather than null, so a default-constructed object
     * writes all six tags.
     */
    public String code = "";
    public String sName = "";
    /**
     * sHitCnt is a string and nHitCnt an int. They are written independently, and nothing here
     * keeps them in agreement.
     */
    public String sHitCnt = "";
    public String sDzjdLastest = "";
    public int nHitCnt = 0;

    public StockTsLevelHitInfo() {
    }

    public void display(StringBuilder builder, int level) {
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.market, 0);
        if (null != this.code) {
            output.writeString(this.code, 1);
        }

        if (null != this.sName) {
            output.writeString(this.sName, 2);
        }

        if (null != this.sHitCnt) {
            output.writeString(this.sHitCnt, 3);
        }

        if (null != this.sDzjdLastest) {
            output.writeString(this.sDzjdLastest, 4);
        }

        output.writeInt(this.nHitCnt, 5);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.market = input.readShort(this.market, 0, false);
        // Unlike the numeric reads, readString takes no fallback, so whatever it returns for a
        // missing tag replaces the field's prior value.
        this.code = input.readString(1, false);
        this.sName = input.readString(2, false);
        this.sHitCnt = input.readString(3, false);
        this.sDzjdLastest = input.readString(4, false);
        this.nHitCnt = input.readInt(this.nHitCnt, 5, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public StockTsLevelHitInfo(short market, String code, String sName, String sHitCnt, String sDzjdLastest, int nHitCnt) {
        this.market = market;
        this.code = code;
        this.sName = sName;
        this.sHitCnt = sHitCnt;
        this.sDzjdLastest = sDzjdLastest;
        this.nHitCnt = nHitCnt;
    }
}
