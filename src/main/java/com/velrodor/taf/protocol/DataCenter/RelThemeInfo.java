/*
 * Pairs a PlateInfo at tag 0 with a StockRelaInfo at tag 1. Both are nested structs, read and
 * written in that order.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A theme a stock belongs to, with how closely it relates.
 */
public final class RelThemeInfo extends JceStruct {

    /**
     * Static prototypes for the two nested tags; readFrom casts each result to its type.
     */
    static PlateInfo cache_stData = new PlateInfo();
    static StockRelaInfo cache_stStockRelaInfo = new StockRelaInfo();

    public PlateInfo stData = null;
    public StockRelaInfo stStockRelaInfo = null;

    public RelThemeInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Both reads are optional, so a missing tag does not fail the decode.
        this.stData = (PlateInfo) is.read(cache_stData, 0, false);
        this.stStockRelaInfo = (StockRelaInfo) is.read(cache_stStockRelaInfo, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Either nested struct is left out when null.
        if (this.stData != null) {
            os.write(this.stData, 0);
        }
        if (this.stStockRelaInfo != null) {
            os.write(this.stStockRelaInfo, 1);
        }
        os.endWrite();
    }
}
