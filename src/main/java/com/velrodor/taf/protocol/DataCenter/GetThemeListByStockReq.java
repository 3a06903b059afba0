/*
 * Encodes the request for the themes and plates of a list of stocks as five tagged fields: a
 * business id, an order field, two int fields for area and industry plates, and the stocks.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the themes, area plate and industry plate of the given stocks.
 */
public final class GetThemeListByStockReq extends JceStruct {

    /**
     * Its single StockParam only tells the reader which element type tag 4 holds. The array is
     * static and shared.
     */
    static StockParam[] cache_vStockParam = new StockParam[]{new StockParam()};

    public String sBusId = "";
    public int iOrderField = 0;
    public int iGetAreaPlate = 0;
    public int iGetIndustryPlate = 0;
    public StockParam[] vStockParam = null;

    public GetThemeListByStockReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sBusId = is.readString(0, false);
        // The three ints pass their current values as defaults, so absent tags keep those values.
        this.iOrderField = is.read(this.iOrderField, 1, false);
        this.iGetAreaPlate = is.read(this.iGetAreaPlate, 2, false);
        this.iGetIndustryPlate = is.read(this.iGetIndustryPlate, 3, false);
        this.vStockParam = is.read(cache_vStockParam, 4, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sBusId != null) {
            os.write(this.sBusId, 0);
        }
        os.write(this.iOrderField, 1);
        os.write(this.iGetAreaPlate, 2);
        os.write(this.iGetIndustryPlate, 3);
        // A null stock list is left out of the stream.
        if (this.vStockParam != null) {
            os.write(this.vStockParam, 4);
        }
        os.endWrite();
    }
}
