/*
 * Holds a stock identified by a market number at tag 0 and a code string at tag 1, and converts it
 * to and from the tagged binary form. It is the element type of HisStockztReq's stock list.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class Stock extends JceStruct {
    public short shtMarket;
    public String sCode;

    public Stock() {
        this.shtMarket = 0;
        // The no-argument constructor starts the code as an empty string, not null, so writeTo
        // emits tag 1 for a default instance.
        this.sCode = "";
    }

    @Override
    public void display(StringBuilder sb, int n) {

    }

    @Override
    public void readFrom(JceInputStream v) {
        v.startRead();
        shtMarket = v.readShort(shtMarket, 0, false);
        sCode = v.readString(1, false);
        _jce_double_precision_ = v.endRead();
    }

    @Override
    public void writeTo(JceOutputStream v) {
        v.startWrite(_jce_double_precision_);
        v.writeShort(shtMarket, 0);
        // A null code is left out, while the market number is written every time, even when 0.
        if (sCode != null) {
            v.writeString(sCode, 1);
        }
        v.endWrite();
    }

    public Stock(short shtMarket, String sCode) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
    }
}
