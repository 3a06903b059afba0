/*
 * Identifies a block by a short market value, a code string and a name string under JCE tags 1 to
 * 3; writeTo always emits the short and skips either string when null, and readFrom reads the
 * three tags back in the same order.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class LltBlock extends JceStruct {
    public String sCode;
    public String sName;
    public short shtMarket;

    public LltBlock() {
        this.shtMarket = (short) 0;
        // Strings default to empty rather than null, so a default instance writes all three tags.
        this.sCode = "";
        this.sName = "";
    }

    public LltBlock(short shtMarket, String sCode, String sName) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // readShort gets the current shtMarket as its default; both sides must keep tag 1 a short.
        this.shtMarket = reader.readShort(this.shtMarket, 1, false);
        this.sCode = reader.readString(2, false);
        this.sName = reader.readString(3, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        writer.writeShort(this.shtMarket, 1);
        String sCode = this.sCode;
        if (sCode != null) {
            writer.writeString(sCode, 2);
        }
        String sName = this.sName;
        if (sName != null) {
            writer.writeString(sName, 3);
        }
        writer.endWrite();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }
}
