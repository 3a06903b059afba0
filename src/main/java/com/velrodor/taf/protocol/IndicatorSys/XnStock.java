/*
 * Serializable struct for a stock identified by a short market value at tag 1 and a code string at
 * tag 2, written and read with matching tags between start and end calls.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class XnStock extends JceStruct {

    public short shtMarket = 0;

    public String sCode = "";

    public XnStock() {
    }

    @Override
    public void display(StringBuilder sb, int i){
    }
    @Override
    public void readFrom(JceInputStream jceInputStream){
        jceInputStream.startRead();
        shtMarket = jceInputStream.readShort(shtMarket, 1, false);
        // Unlike the short, the string read passes no fallback value, only the tag and the
        // not-required flag.
        sCode = jceInputStream.readString(2, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }
    @Override
    public void writeTo(JceOutputStream jceOutputStream){
        jceOutputStream.startWrite(_jce_double_precision_);
        jceOutputStream.writeShort(shtMarket, 1);
        // A null sCode leaves tag 2 out of the output entirely.
        if (sCode != null) {
            jceOutputStream.writeString(sCode, 2);
        }
        jceOutputStream.finishWrite();
    }
    public XnStock(short shtMarket_, String sCode_) {
        shtMarket = shtMarket_;
        sCode = sCode_;
    }
}
