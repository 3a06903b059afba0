/*
 * Decodes and encodes an int, a string and an array of FTimePrice at tags 0, 1 and 2, using
 * beginRead and getDoublePrecision on input and setDoublePrecision and endWrite on output.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An index's prices through the call auction.
 */
public final class FIndexPrice extends JceStruct {

    /**
     * One-element array passed to every read of tag 2 as the template for the array to decode; it
     * is static, so all instances share it.
     */
    static FTimePrice[] cache_vecPrice = new FTimePrice[]{new FTimePrice()};

    public int iMarket = 0;
    public String sCode = "";
    public FTimePrice[] vecPrice = null;

    public FIndexPrice() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iMarket = is.read(this.iMarket, 0, false);
        this.sCode = is.readString(1, false);
        this.vecPrice = is.read(cache_vecPrice, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMarket, 0);
        // iMarket is always written, while a null sCode or vecPrice leaves its tag out of the
        // output.
        if (this.sCode != null) {
            os.write(this.sCode, 1);
        }
        if (this.vecPrice != null) {
            os.write(this.vecPrice, 2);
        }
        os.endWrite();
    }
}
