/*
 * Request pairing a comment id with a top time, both written as integers under tags 0 and 1 and
 * read back by the same tags.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class updateCommentTopReq extends JceStruct {
    public int cid = 0;// 评论id
    public int toptime = 0;//置顶时间,精确到秒

    public updateCommentTopReq() {

    }

    public updateCommentTopReq(int cid, int toptime) {

        this.cid = cid;
        this.toptime = toptime;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(cid, 0);
        // toptime is an int counting seconds, so its values are limited to the signed 32-bit
        // range, at most 2147483647.
        os.writeInt(toptime, 1);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        cid = is.readInt(cid, 0, false);
        toptime = is.readInt(toptime, 1, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }
}
