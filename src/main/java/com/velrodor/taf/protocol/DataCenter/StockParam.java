/*
 * Carries a market number at tag 0 and a stock code at tag 1 through a JCE stream. readFrom and
 * writeTo use the same tag numbers, so changing one side alone breaks decoding with peers.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock by market and code.
 */
public final class StockParam extends JceStruct {

    public int iMarket = 0;
    public String sStockCode = "";

    public StockParam() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iMarket = is.read(this.iMarket, 0, false);
        this.sStockCode = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMarket, 0);
        // Only the string is guarded against null; the int is always written, so market 0 still
        // appears on the wire.
        if (this.sStockCode != null) {
            os.write(this.sStockCode, 1);
        }
        os.endWrite();
    }
}
