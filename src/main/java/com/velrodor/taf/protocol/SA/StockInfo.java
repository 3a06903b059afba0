/*
 * Encodes one stock as its market at tag 0, code at tag 1 and name at tag 2, reading each tag as
 * optional. GroupStockInfo nests it at its own tag 0.
 */
package com.velrodor.taf.protocol.SA;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock of a message group: market, code and name.
 */
public final class StockInfo extends JceStruct {

    /**
     * The market is an int and is always written, while the code and name are skipped when null;
     * setting sGPName to null drops tag 2 from the encoding.
     */
    public int iMarket = 0;
    public String sGPCode = "";
    public String sGPName = "";

    public StockInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iMarket = is.read(this.iMarket, 0, false);
        this.sGPCode = is.readString(1, false);
        this.sGPName = is.readString(2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMarket, 0);
        if (this.sGPCode != null) {
            os.write(this.sGPCode, 1);
        }
        if (this.sGPName != null) {
            os.write(this.sGPName, 2);
        }
        os.endWrite();
    }
}
