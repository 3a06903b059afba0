/*
 * Holds a market, code, name and rise value as a JCE struct under tags 0 to 3, and is the element
 * type of SBlockChange's lead-stock array. The market and rise are always written; code and name
 * are skipped when null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class StockInfo extends JceStruct {
    public float fRise = 0.0f;
    /**
     * Stored as a short and moved with readShort and writeShort at tag 0, so only values in the
     * short range can be carried.
     */
    public short iMarket = 0;
    public String sCode = "";
    public String sName = "";

    public StockInfo() {
    }

    public StockInfo(short iMarket, String sCode, String sName, float fRise) {
        this.iMarket = iMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.fRise = fRise;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.iMarket = input.readShort(this.iMarket, 0, false);
        this.sCode = input.readString(1, false);
        this.sName = input.readString(2, false);
        this.fRise = input.readFloat(this.fRise, 3, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.iMarket, 0);
        String sCode = this.sCode;
        if (sCode != null) {
            output.writeString(sCode, 1);
        }
        String sName = this.sName;
        if (sName != null) {
            output.writeString(sName, 2);
        }
        output.writeFloat(this.fRise, 3);
        output.endWrite();
    }
}
