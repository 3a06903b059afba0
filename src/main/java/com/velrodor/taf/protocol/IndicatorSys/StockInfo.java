/*
 * Identifies a stock by a short under tag 1 and two strings under tags 2 and 3, and is the nested
 * struct that other classes in this package decode through their static StockInfo prototypes.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockInfo extends JceStruct {
    public short shtSetcode;
    public String sCode;
    public String sName;

    /**
     * Strings start empty rather than null, so a freshly built instance writes all three tags.
     */
    public StockInfo() {
        this.shtSetcode = 0;
        this.sCode = "";
        this.sName = "";
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        // Only a short and two strings are read, so this struct needs no static prototypes, unlike
        // the structs that embed it.
        this.shtSetcode = input.readShort(this.shtSetcode, 1, false);
        this.sCode = input.readString(2, false);
        this.sName = input.readString(3, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.shtSetcode, 1);
        if (this.sCode != null) {
            output.writeString(this.sCode, 2);
        }
        if (this.sName != null) {
            output.writeString(this.sName, 3);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    public StockInfo(final short shtSetcode, final String sCode, final String sName) {
        this.shtSetcode = shtSetcode;
        this.sCode = sCode;
        this.sName = sName;
    }
}
