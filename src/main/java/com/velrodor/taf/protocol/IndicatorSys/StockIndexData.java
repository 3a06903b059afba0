/*
 * Holds one stock's indicator data: integer type codes, a nested IndexStockInfo, an array of
 * StockIndexItem records and an array of SIndexDataNew records, under JCE tags 1 to 7. The four
 * int fields are always written, while the struct and the two arrays are written only when
 * non-null. readFrom decodes the nested values through the static prototypes and keeps the current
 * int values for any int tag the stream lacks.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockIndexData extends JceStruct {
    static int cache_eBusType;
    static IndexStockInfo cache_stock;
    static int cache_mode;
    static StockIndexItem[] cache_vData;
    static int cache_ePeriodType;
    static SIndexDataNew[] cache_vRtminData;
    public int eBusType;
    public int iType;
    public IndexStockInfo stock;
    public int mode;
    public StockIndexItem[] vData;
    public int ePeriodType;
    public SIndexDataNew[] vRtminData;

    /**
     * mode starts at 1 and ePeriodType at 7 rather than 0; because readFrom passes these as
     * defaults, a message without tag 4 or tag 6 yields those values, and writeTo always writes
     * them back, so a round trip turns an absent tag into an explicit 1 or 7.
     */
    public StockIndexData() {
        this.eBusType = 0;
        this.iType = 0;
        this.stock = null;
        this.mode = 1;
        this.vData = null;
        this.ePeriodType = 7;
        this.vRtminData = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        this.eBusType = input.readInt(this.eBusType, 1, false);
        this.iType = input.readInt(this.iType, 2, false);
        this.stock = (IndexStockInfo) input.readStruct(StockIndexData.cache_stock, 3, false);
        // An instance built by the full constructor instead keeps that constructor's mode when tag
        // 4 is missing.
        this.mode = input.readInt(this.mode, 4, false);
        this.vData = input.readArray(StockIndexData.cache_vData, 5, false);
        this.ePeriodType = input.readInt(this.ePeriodType, 6, false);
        this.vRtminData = input.readArray(StockIndexData.cache_vRtminData, 7, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.eBusType, 1);
        output.writeInt(this.iType, 2);
        if (this.stock != null) {
            output.writeStruct(this.stock, 3);
        }
        // Written with no null check because it is a primitive, so tag 4 is present in every
        // encoding of this struct.
        output.writeInt(this.mode, 4);
        if (this.vData != null) {
            output.writeArray(this.vData, 5);
        }
        output.writeInt(this.ePeriodType, 6);
        if (this.vRtminData != null) {
            output.writeArray(this.vRtminData, 7);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    public StockIndexData(final int eBusType, final int iType, final IndexStockInfo stock, final int mode, final StockIndexItem[] vData, final int ePeriodType, final SIndexDataNew[] vRtminData) {
        this.eBusType = eBusType;
        this.iType = iType;
        this.stock = stock;
        this.mode = mode;
        this.vData = vData;
        this.ePeriodType = ePeriodType;
        this.vRtminData = vRtminData;
    }
    
    static {
        StockIndexData.cache_stock = new IndexStockInfo();
        StockIndexData.cache_mode = 0;
        // The one-element arrays supply element classes for tags 5 and 7, and cache_stock plays
        // the same role for tag 3.
        StockIndexData.cache_vData = new StockIndexItem[1];
        StockIndexData.cache_vData[0] = new StockIndexItem();
        StockIndexData.cache_ePeriodType = 0;
        StockIndexData.cache_vRtminData = new SIndexDataNew[1];
        StockIndexData.cache_vRtminData[0] = new SIndexDataNew();
    }
}
