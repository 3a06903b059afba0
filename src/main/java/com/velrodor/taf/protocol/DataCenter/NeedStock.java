/*
 * Encodes four int options for the stocks sent with each theme. All four are always written and
 * are read under tags 0 to 3.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Which stocks to return with each theme: whether, how many, their order and the trading-status filter.
 */
public final class NeedStock extends JceStruct {

    public int iNeedStock = 0;
    public int iCount = 0;
    public int iOrderField = 0;
    public int iFilterStkTransStatus = 0;

    public NeedStock() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read passes the field's own value as the default, so a missing tag keeps what was
        // set before.
        this.iNeedStock = is.read(this.iNeedStock, 0, false);
        this.iCount = is.read(this.iCount, 1, false);
        this.iOrderField = is.read(this.iOrderField, 2, false);
        this.iFilterStkTransStatus = is.read(this.iFilterStkTransStatus, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // No null checks are needed because every field is a primitive, and zero values are still
        // written.
        os.write(this.iNeedStock, 0);
        os.write(this.iCount, 1);
        os.write(this.iOrderField, 2);
        os.write(this.iFilterStkTransStatus, 3);
        os.endWrite();
    }
}
