/*
 * Request holding a bid and a string bkid, serialized with bid under tag 0 and bkid under tag 1;
 * readFrom must use the same tag for each field as writeTo.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsBkInfoReq extends JceStruct {
    public int bid = 0;
    public String bkid = "";

    public findCommentsBkInfoReq() {

    }

    public findCommentsBkInfoReq(int bid, String bkid) {

        this.bid = bid;
        this.bkid = bkid;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(bid, 0);
        if (bkid != null) os.writeString(bkid, 1);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // The current bid is handed to readInt as the fallback value, with false marking the tag
        // as optional.
        bid = is.readInt(bid, 0, false);
        bkid = is.readString(1, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }
}
