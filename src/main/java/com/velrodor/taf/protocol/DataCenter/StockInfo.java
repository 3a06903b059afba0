/*
 * Encodes one stock of a theme: market, code, name and a nested SimHq quote at tags 0 to 3.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock of a theme: market, code, name and short quote.
 */
public final class StockInfo extends JceStruct {

    /**
     * Static prototype for tag 3; readFrom casts the decoded struct to SimHq.
     */
    static SimHq cache_stSimHq = new SimHq();

    public int iMarket = 0;
    public String sStockCode = "";
    public String sName = "";
    public SimHq stSimHq = null;

    public StockInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // iMarket passes its current value as the default, so an absent tag keeps it.
        this.iMarket = is.read(this.iMarket, 0, false);
        this.sStockCode = is.readString(1, false);
        this.sName = is.readString(2, false);
        this.stSimHq = (SimHq) is.read(cache_stSimHq, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iMarket, 0);
        // The two strings and stSimHq are skipped when null, while iMarket is always written.
        if (this.sStockCode != null) {
            os.write(this.sStockCode, 1);
        }
        if (this.sName != null) {
            os.write(this.sName, 2);
        }
        if (this.stSimHq != null) {
            os.write(this.stSimHq, 3);
        }
        os.endWrite();
    }
}
