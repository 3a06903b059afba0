/*
 * Sends one int at tag 0, written even when 0, and keeps the stream's double precision between a
 * read and a later write.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * getColumnByTypeId: the column of one message type.
 */
public final class GetColumnReq extends JceStruct {
    /** the message type */
    public int iType = 0;

    public GetColumnReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The read passes iType itself as its default.
        this.iType = is.read(this.iType, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iType, 0);
        os.endWrite();
    }
}
