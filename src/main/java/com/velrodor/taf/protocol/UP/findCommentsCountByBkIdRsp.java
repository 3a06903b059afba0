/*
 * Response carrying a result code under tag 0 and a comment count under tag 1; both are plain
 * integers, so writeTo needs no null checks.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsCountByBkIdRsp extends JceStruct {
    public int ret = 0;
    public int count = 0;//评论总数，返回-1则没有该评论板块

    public findCommentsCountByBkIdRsp() {

    }

    public findCommentsCountByBkIdRsp(int ret, int count) {

        this.ret = ret;
        this.count = count;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(ret, 0);
        os.writeInt(count, 1);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        ret = is.readInt(ret, 0, false);
        // count is decoded with its current value as the fallback; on a freshly built object that
        // value is 0, not the -1 sentinel described for the field.
        count = is.readInt(count, 1, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }
}
