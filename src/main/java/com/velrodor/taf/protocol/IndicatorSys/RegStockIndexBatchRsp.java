package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The indicator data of each stock.
 */
public final class RegStockIndexBatchRsp extends JceStruct {

    static StockIndexData[] cache_vData = new StockIndexData[]{new StockIndexData()};

    public StockIndexData[] vData = null;

    public RegStockIndexBatchRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vData = (StockIndexData[]) is.read(cache_vData, 0, false);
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
