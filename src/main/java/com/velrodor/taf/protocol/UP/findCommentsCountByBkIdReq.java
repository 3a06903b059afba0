/*
 * Request naming one comment board by the pair bid and bkid, written as tag 0 and tag 1 and read
 * back under the same tags.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsCountByBkIdReq extends JceStruct {
    public int bid = 0;
    public String bkid = "";//由bid和bkid才唯一确定某个评论板块

    public findCommentsCountByBkIdReq() {

    }

    public findCommentsCountByBkIdReq(int bid, String bkid) {

        this.bid = bid;
        this.bkid = bkid;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(bid, 0);
        // A null bkid is dropped from the output, so the encoded data then carries only tag 0.
        if (bkid != null) os.writeString(bkid, 1);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        bid = is.readInt(bid, 0, false);
        bkid = is.readString(1, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }
}
