/*
 * Response to the comment query, holding a result code, the CommentInfo page, a more-data flag and
 * a total under tags 0 to 3. readFrom rebuilds the array through the static cache_cinfos
 * prototype, which a static initializer fills before any instance decodes.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsByQueryRsp extends JceStruct {
    public int ret = 0;
    public CommentInfo cinfos[];//评论列表
    public int hasMore = 0;//是否还有更多数据，0：没有，1：有
    public int total = 0;//该板块现有总评论数

    public findCommentsByQueryRsp() {

    }

    public findCommentsByQueryRsp(int ret, CommentInfo[] cinfos, int hasMore, int total) {

        this.ret = ret;
        this.cinfos = cinfos;
        this.hasMore = hasMore;
        this.total = total;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(ret, 0);
        // When cinfos is null, tag 1 is not written at all, so a null list is sent as a missing
        // tag rather than as a zero-length array.
        if (cinfos != null) os.writeArray(cinfos, 1);
        os.writeInt(hasMore, 2);
        os.writeInt(total, 3);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        ret = is.readInt(ret, 0, false);
        cinfos = is.readArray(cache_cinfos, 1, false);
        hasMore = is.readInt(hasMore, 2, false);
        total = is.readInt(total, 3, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }

    /**
     * Single-element CommentInfo array that readArray uses as a template for the element type.
     */
    static CommentInfo[] cache_cinfos;

    static {
        cache_cinfos = new CommentInfo[1];
        cache_cinfos[0] = new CommentInfo();
    }
}
