/*
 * Sends a single-stock factor query as two nested structs, the header at tag 0 and a StockInfo at
 * tag 1. Each is optional on read and left out on write when null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a stock's smart factors.
 */
public final class StkZNFactorReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    static StockInfo cache_stk = new StockInfo();

    public IndexHeaderInfo stHeader = null;
    public StockInfo stk = null;

    public StkZNFactorReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        // The read result is cast to StockInfo, matching the static template passed in for tag 1.
        this.stk = (StockInfo) is.read(cache_stk, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        // With stk null, the written request carries at most the header.
        if (this.stk != null) {
            os.write(this.stk, 1);
        }
        os.endWrite();
    }
}
