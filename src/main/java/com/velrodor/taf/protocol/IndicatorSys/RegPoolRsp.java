/*
 * Decodes a pool result: the business type, mode and type at tags 0 to 2, the row array at tag 3
 * and the total count at tag 4. writeTo mirrors the same tags.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock pool's rows.
 */
public final class RegPoolRsp extends JceStruct {

    /**
     * One-element array whose single StockIndexItem gives the reader the element type for tag 3.
     * It is static and shared by every instance.
     */
    static StockIndexItem[] cache_vData = new StockIndexItem[]{new StockIndexItem()};

    public int eBusType = 0;
    public int mode = 0;
    public int iType = 0;
    public StockIndexItem[] vData = null;
    public int iTotalNum = 0;

    public RegPoolRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.eBusType = is.read(this.eBusType, 0, false);
        this.mode = is.read(this.mode, 1, false);
        this.iType = is.read(this.iType, 2, false);
        this.vData = is.read(cache_vData, 3, false);
        // iTotalNum is its own tag, separate from vData, and nothing here compares it with the
        // length of the array read at tag 3.
        this.iTotalNum = is.read(this.iTotalNum, 4, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.eBusType, 0);
        os.write(this.mode, 1);
        os.write(this.iType, 2);
        if (this.vData != null) {
            os.write(this.vData, 3);
        }
        os.write(this.iTotalNum, 4);
        os.endWrite();
    }
}
