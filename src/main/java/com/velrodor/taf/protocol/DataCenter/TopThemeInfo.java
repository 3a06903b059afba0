/*
 * Carries a PlateInfo struct at tag 0 and a StockInfo array at tag 1 through a JCE stream, both
 * read as optional. Each is written only when non-null.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A theme with its leading stocks.
 */
public final class TopThemeInfo extends JceStruct {

    /**
     * Static templates shared by every instance; readFrom hands them to read so the stream knows
     * the struct type at tag 0 and the element type at tag 1.
     */
    static PlateInfo cache_stData = new PlateInfo();
    static StockInfo[] cache_vStockList = new StockInfo[]{new StockInfo()};

    public PlateInfo stData = null;
    public StockInfo[] vStockList = null;

    public TopThemeInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stData = (PlateInfo) is.read(cache_stData, 0, false);
        this.vStockList = is.read(cache_vStockList, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null field is left out of the output entirely, so a reader finds that tag absent.
        if (this.stData != null) {
            os.write(this.stData, 0);
        }
        if (this.vStockList != null) {
            os.write(this.vStockList, 1);
        }
        os.endWrite();
    }
}
