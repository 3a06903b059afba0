/*
 * Builds the NiuSan lookup request from a header struct at tag 0 and an AINiuSanStockInfo array at
 * tag 1. Both are optional on read and skipped on write when null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the NiuSan results of the given stocks.
 */
public final class Stock2NiuSanReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    /**
     * One-element static template giving the reader the element type of tag 1. The same struct
     * type is also tag 0 of Stock2NiuSan.
     */
    static AINiuSanStockInfo[] cache_vStockInfo = new AINiuSanStockInfo[]{new AINiuSanStockInfo()};

    public IndexHeaderInfo stHeader = null;
    public AINiuSanStockInfo[] vStockInfo = null;

    public Stock2NiuSanReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.vStockInfo = is.read(cache_vStockInfo, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        if (this.vStockInfo != null) {
            os.write(this.vStockInfo, 1);
        }
        os.endWrite();
    }
}
