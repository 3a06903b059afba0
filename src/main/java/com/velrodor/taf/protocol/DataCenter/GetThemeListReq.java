/*
 * Encodes a paged theme list request: business id, offset and limit, order field, level, and a
 * nested NeedStock under tag 5. Fields are read and written in the same tag order.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a page of themes, with the stocks of each as stNeedStock says.
 */
public final class GetThemeListReq extends JceStruct {

    /**
     * Prototype that the reader decodes tag 5 into. readFrom casts the returned struct back to
     * NeedStock.
     */
    static NeedStock cache_stNeedStock = new NeedStock();

    public String sBusId = "";
    public int iOffset = 0;
    public int iLimit = 0;
    public int iOrderField = 0;
    public int iLevel = 0;
    public NeedStock stNeedStock = null;

    public GetThemeListReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sBusId = is.readString(0, false);
        // Offset and limit keep their current values when absent, because those values are passed
        // in as the defaults.
        this.iOffset = is.read(this.iOffset, 1, false);
        this.iLimit = is.read(this.iLimit, 2, false);
        this.iOrderField = is.read(this.iOrderField, 3, false);
        this.iLevel = is.read(this.iLevel, 4, false);
        this.stNeedStock = (NeedStock) is.read(cache_stNeedStock, 5, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sBusId != null) {
            os.write(this.sBusId, 0);
        }
        os.write(this.iOffset, 1);
        os.write(this.iLimit, 2);
        os.write(this.iOrderField, 3);
        os.write(this.iLevel, 4);
        // Without a NeedStock, nothing is written for tag 5.
        if (this.stNeedStock != null) {
            os.write(this.stNeedStock, 5);
        }
        os.endWrite();
    }
}
