/*
 * Sends a batch factor query: a header struct at tag 0, a StockInfo array at tag 1 and an int type
 * at tag 2. The header and the array are written only when non-null, while the int is always
 * written.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the smart factors of several stocks.
 */
public final class StkZNFactorBatchReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    /**
     * Single-element static template whose StockInfo tells the reader the element type for tag 1.
     * It is shared by every instance.
     */
    static StockInfo[] cache_vecStk = new StockInfo[]{new StockInfo()};

    public IndexHeaderInfo stHeader = null;
    public StockInfo[] vecStk = null;
    public int iIndexType = 0;

    public StkZNFactorBatchReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.vecStk = is.read(cache_vecStk, 1, false);
        this.iIndexType = is.read(this.iIndexType, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        if (this.vecStk != null) {
            os.write(this.vecStk, 1);
        }
        os.write(this.iIndexType, 2);
        os.endWrite();
    }
}
