/*
 * Encodes a short market number at tag 0 and two strings, code and name, at tags 1 and 2.
 * HSimpleHq embeds this struct as its stock.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock by market, code and name.
 */
public final class HStock extends JceStruct {

    public short shtMarket = 0;
    public String sCode = "";
    public String sName = "";

    public HStock() {
    }

    public HStock(short shtMarket, String sCode, String sName) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The market read passes its current value as the fallback for an absent tag, while the
        // strings are read without any fallback value.
        this.shtMarket = is.read(this.shtMarket, 0, false);
        this.sCode = is.readString(1, false);
        this.sName = is.readString(2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // The market is always written, being a primitive; the two strings are written only when
        // they are non-null.
        os.write(this.shtMarket, 0);
        if (this.sCode != null) {
            os.write(this.sCode, 1);
        }
        if (this.sName != null) {
            os.write(this.sName, 2);
        }
        os.endWrite();
    }
}
