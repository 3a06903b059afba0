/*
 * Wraps the lookup answer as a single Stock2NiuSan array at tag 0, read as optional and written
 * only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The NiuSan results per stock.
 */
public final class Stock2NiuSanRsp extends JceStruct {

    /**
     * Static template whose one default Stock2NiuSan gives the reader the element type for tag 0.
     * It is shared by all instances.
     */
    static Stock2NiuSan[] cache_vData = new Stock2NiuSan[]{new Stock2NiuSan()};

    public Stock2NiuSan[] vData = null;

    public Stock2NiuSanRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vData = is.read(cache_vData, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vData != null) {
            os.write(this.vData, 0);
        }
        os.endWrite();
    }
}
