/*
 * Packs a multi-stock indicator registration into tags 0 to 6: the header struct, business type,
 * indicator type, stock array, date range and wanted count. writeTo emits the tags in ascending
 * order and drops only the header and the stock array when they are null. readFrom reads them back
 * through static templates.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Registers for an indicator of several stocks between two dates.
 */
public final class RegStockIndexBatchReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    /**
     * Single-element template array whose IndexStockInfo tells the reader what each element of tag
     * 3 is. Because it is static, changing it affects every later read.
     */
    static IndexStockInfo[] cache_vStock = new IndexStockInfo[]{new IndexStockInfo()};

    public IndexHeaderInfo stHeader = null;
    public int eBusType = 0;
    public int iType = 0;
    public IndexStockInfo[] vStock = null;
    public int iStartDate = 0;
    public int iEndDate = 0;
    public int iWantNum = 0;

    public RegStockIndexBatchReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.eBusType = is.read(this.eBusType, 1, false);
        this.iType = is.read(this.iType, 2, false);
        this.vStock = is.read(cache_vStock, 3, false);
        this.iStartDate = is.read(this.iStartDate, 4, false);
        this.iEndDate = is.read(this.iEndDate, 5, false);
        this.iWantNum = is.read(this.iWantNum, 6, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        os.write(this.eBusType, 1);
        os.write(this.iType, 2);
        // An empty array still reaches os.write at tag 3; only null leaves the tag out.
        if (this.vStock != null) {
            os.write(this.vStock, 3);
        }
        os.write(this.iStartDate, 4);
        os.write(this.iEndDate, 5);
        os.write(this.iWantNum, 6);
        os.endWrite();
    }
}
