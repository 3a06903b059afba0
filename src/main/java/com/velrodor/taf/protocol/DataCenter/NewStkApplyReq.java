/*
 * Encodes the page size of a new-stock subscription request as one int at tag 0.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a page of the new-stock subscriptions.
 */
public final class NewStkApplyReq extends JceStruct {

    public int iPageSize = 0;

    public NewStkApplyReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The current page size is the default, so an absent tag leaves it unchanged.
        this.iPageSize = is.read(this.iPageSize, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // The size is written even when it is 0.
        os.write(this.iPageSize, 0);
        os.endWrite();
    }
}
