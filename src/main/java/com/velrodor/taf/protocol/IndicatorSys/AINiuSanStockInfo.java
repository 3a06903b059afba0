/*
 * Identifies an entry by a short market value at tag 1 and a string code at tag 2. Both reads are
 * optional, and the current shtMarket is the fallback for tag 1. writeTo always writes the short
 * and writes the code only when it is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanStockInfo extends JceStruct {
    public short shtMarket = 0;
    public String sCode = "";

    public AINiuSanStockInfo() {
    }

    public AINiuSanStockInfo(short shtMarket, String sCode) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // On a fresh object the fallback is 0, so a message without tag 1 leaves shtMarket at 0.
        this.shtMarket = jceInputStream.readShort(this.shtMarket, 1, false);
        this.sCode = jceInputStream.readString(2, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        jceOutputStream.writeShort(this.shtMarket, 1);
        if (this.sCode != null) {
            jceOutputStream.writeString(this.sCode, 2);
        }

        jceOutputStream.endWrite();
    }
}
