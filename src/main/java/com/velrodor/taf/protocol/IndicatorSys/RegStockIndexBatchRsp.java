/*
 * Decodes the batch indicator answer: tag 0 holds an array of per-stock StockIndexData and tag 1 a
 * nested StockPoolPreviewRsp. Each is optional on read and skipped on write when null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The indicator data of each stock.
 */
public final class RegStockIndexBatchRsp extends JceStruct {

    /**
     * These two static templates give the reader the element type for tag 0 and the struct type
     * for tag 1. readFrom casts the tag-1 result back to StockPoolPreviewRsp.
     */
    static StockIndexData[] cache_vData = new StockIndexData[]{new StockIndexData()};

    static StockPoolPreviewRsp cache_lastSignalRsp = new StockPoolPreviewRsp();

    public StockIndexData[] vData = null;
    public StockPoolPreviewRsp lastSignalRsp = null;

    public RegStockIndexBatchRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vData = is.read(cache_vData, 0, false);
        this.lastSignalRsp = (StockPoolPreviewRsp) is.read(cache_lastSignalRsp, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vData != null) {
            os.write(this.vData, 0);
        }
        if (this.lastSignalRsp != null) {
            os.write(this.lastSignalRsp, 1);
        }
        os.endWrite();
    }
}
