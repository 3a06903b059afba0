/*
 * Encodes a single-stock indicator registration as tags 0 to 11. The header and stock are nested
 * structs; business type, push flag, type, period and the date range are ints; the intraday range
 * is two longs; then come a boolean and a name-to-number parameter map. readFrom fills each field
 * from its tag through static templates. writeTo writes the same tags in the same order, omitting
 * only the header, stock and map when they are null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers for an indicator of one stock: period, dates, intraday range, parameters and push.
 */
public final class RegStockIndexReq extends JceStruct {

    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    static IndexStockInfo cache_stock = new IndexStockInfo();
    /**
     * Template map for tag 11. The static block puts one sample entry in it, so it holds a String
     * key and a Double value, the same types as mapParams.
     */
    static Map<String, Double> cache_mapParams = new HashMap<>();

    static {
        cache_mapParams.put("", 0.0D);
    }

    public IndexHeaderInfo stHeader = null;
    public int eBusType = 0;
    public int ePushFlag = 0;
    public int iType = 0;
    public int ePeriodType = 0;
    public IndexStockInfo stock = null;
    public int iStartDate = 0;
    public int iEndDate = 0;
    /**
     * Tags 8 and 9 carry longs, unlike the int dates at tags 6 and 7. Nothing here checks that a
     * start precedes its end.
     */
    public long iMdRtminStartDate = 0;
    public long iMdRtminEndDate = 0;
    public boolean bRealTimeCalcAll = false;
    public Map<String, Double> mapParams = null;

    public RegStockIndexReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.eBusType = is.read(this.eBusType, 1, false);
        this.ePushFlag = is.read(this.ePushFlag, 2, false);
        this.iType = is.read(this.iType, 3, false);
        this.ePeriodType = is.read(this.ePeriodType, 4, false);
        this.stock = (IndexStockInfo) is.read(cache_stock, 5, false);
        this.iStartDate = is.read(this.iStartDate, 6, false);
        this.iEndDate = is.read(this.iEndDate, 7, false);
        this.iMdRtminStartDate = is.read(this.iMdRtminStartDate, 8, false);
        this.iMdRtminEndDate = is.read(this.iMdRtminEndDate, 9, false);
        this.bRealTimeCalcAll = is.read(this.bRealTimeCalcAll, 10, false);
        // The result of readMap replaces mapParams outright; nothing from the earlier map is
        // merged in.
        this.mapParams = is.readMap(cache_mapParams, 11, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        os.write(this.eBusType, 1);
        os.write(this.ePushFlag, 2);
        os.write(this.iType, 3);
        os.write(this.ePeriodType, 4);
        if (this.stock != null) {
            os.write(this.stock, 5);
        }
        os.write(this.iStartDate, 6);
        os.write(this.iEndDate, 7);
        os.write(this.iMdRtminStartDate, 8);
        os.write(this.iMdRtminEndDate, 9);
        // The boolean is passed to os.write unconditionally, so false is sent at tag 10 as well as
        // true.
        os.write(this.bRealTimeCalcAll, 10);
        if (this.mapParams != null) {
            os.write(this.mapParams, 11);
        }
        os.endWrite();
    }
}
