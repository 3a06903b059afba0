/*
 * Holds an array of HotStockData at tag 0, which is read through a one-element template and
 * written only when not null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The hot stocks.
 */
public final class HotStockRsp extends JceStruct {

    static HotStockData[] cache_vData = new HotStockData[]{new HotStockData()};

    /**
     * Stays null until a read or a caller fills it, and while it is null writeTo writes no tags.
     */
    public HotStockData[] vData = null;

    public HotStockRsp() {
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
