/*
 * Holds an entry of market, code, name, time, block type, date and a type value as a JCE struct
 * under tags 0 to 6. The constructor, readFrom and writeTo all follow that tag order. Ints are
 * always written, and the two strings are written only when not null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class SLeadBlkInfo extends JceStruct {
    static int cache_eType;
    public int eType = 0;
    public int iBlockType = 0;
    public int iDate = 0;
    public int iMarket = 0;
    public int iTime = 0;
    public String sCode = "";
    public String sName = "";

    public SLeadBlkInfo() {
    }

    public SLeadBlkInfo(int iMarket, String sCode, String sName, int iTime, int iBlockType, int iDate, int eType) {
        this.iMarket = iMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.iTime = iTime;
        this.iBlockType = iBlockType;
        this.iDate = iDate;
        this.eType = eType;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.startRead();
        // The market is an int here, not a short as in StockInfo and SBlockChange, so each struct
        // must be read with its own class.
        this.iMarket = input.readInt(this.iMarket, 0, false);
        this.sCode = input.readString(1, false);
        this.sName = input.readString(2, false);
        this.iTime = input.readInt(this.iTime, 3, false);
        this.iBlockType = input.readInt(this.iBlockType, 4, false);
        this.iDate = input.readInt(this.iDate, 5, false);
        this.eType = input.readInt(this.eType, 6, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        // Carrying over the flag set in readFrom keeps re-encoding consistent with the stream the
        // struct came from.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.iMarket, 0);
        String sCode = this.sCode;
        if (sCode != null) {
            output.writeString(sCode, 1);
        }
        String sName = this.sName;
        if (sName != null) {
            output.writeString(sName, 2);
        }
        output.writeInt(this.iTime, 3);
        output.writeInt(this.iBlockType, 4);
        output.writeInt(this.iDate, 5);
        // eType is last, at tag 6, whereas SBlockChange puts its eType at tag 4.
        output.writeInt(this.eType, 6);
        output.endWrite();
    }
}
