/*
 * Holds the single unread total of a getUnreadMsgNum answer at tag 0, read as optional and written
 * back at the same tag.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The answer of getUnreadMsgNum.
 */
public final class GetUnreadMsgRsp extends JceStruct {
    /** the unread messages of all the columns */
    public int iTotal = 0;

    public GetUnreadMsgRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iTotal = is.read(this.iTotal, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // An int has no null case, so the total is written even when it is 0.
        os.write(this.iTotal, 0);
        os.endWrite();
    }
}
