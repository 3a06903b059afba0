/*
 * Encodes the getUnreadMsgNum request as two tags, the user id at 0 and the column list at 1.
 * writeTo skips either tag when its field is null. readFrom reads both tags as optional, in the
 * same tag order that writeTo uses.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * getUnreadMsgNum: a user's unread messages in the given columns (their type and sub type).
 */
public final class GetUnreadMsgReq extends JceStruct {
    /** the user */
    public String sUid = "";
    /** the columns */
    public PushColumn[] vColumns = null;

    /**
     * A one-element sample array that tells the reader to decode tag 1 as PushColumn elements.
     */
    static PushColumn[] cache_vColumns = new PushColumn[]{new PushColumn()};

    public GetUnreadMsgReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUid = is.readString(0, false);
        this.vColumns = is.read(cache_vColumns, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sUid != null) {
            os.write(this.sUid, 0);
        }
        if (this.vColumns != null) {
            os.write(this.vColumns, 1);
        }
        os.endWrite();
    }
}
