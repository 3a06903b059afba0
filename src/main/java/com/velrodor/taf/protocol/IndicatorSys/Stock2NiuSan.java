/*
 * Pairs one stock struct at tag 0 with an array of AINiuSanInfo at tag 1. readFrom fills both from
 * the stream, and writeTo writes back whichever of them is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock and the NiuSan results it is in.
 */
public final class Stock2NiuSan extends JceStruct {

    /**
     * Static templates for tags 0 and 1. The struct result is cast to AINiuSanStockInfo, and the
     * array's element type comes from its single default entry.
     */
    static AINiuSanStockInfo cache_stStockInfo = new AINiuSanStockInfo();
    static AINiuSanInfo[] cache_vNiuSanInfo = new AINiuSanInfo[]{new AINiuSanInfo()};

    public AINiuSanStockInfo stStockInfo = null;
    public AINiuSanInfo[] vNiuSanInfo = null;

    public Stock2NiuSan() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stStockInfo = (AINiuSanStockInfo) is.read(cache_stStockInfo, 0, false);
        this.vNiuSanInfo = is.read(cache_vNiuSanInfo, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stStockInfo != null) {
            os.write(this.stStockInfo, 0);
        }
        if (this.vNiuSanInfo != null) {
            os.write(this.vNiuSanInfo, 1);
        }
        os.endWrite();
    }
}
