/*
 * Request to like or unlike one comment: comment id at tag 0, operation at tag 1 and user id at
 * tag 2. All three tags are required on read and written on every writeTo call with no null
 * checks, so the "" defaults keep a new object complete.
 */
package com.velrodor.taf.protocol.DK;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 点赞
 */
public final class GetOrCancelUserCommentsThumbReq extends JceStruct {
    public int contentId = 0;
    // 评论id
    public String op = "";
    // 操作方式 0为取消 1为点赞
    public String sUid = "";

// 用户uid

    public GetOrCancelUserCommentsThumbReq() {
    }

    public GetOrCancelUserCommentsThumbReq(int contentId, String op, String sUid) {
        this.contentId = contentId;
        this.op = op;
        this.sUid = sUid;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // All three tags are required here, unlike most structs in these files.
        this.contentId = _is.readInt(this.contentId, 0, true);
        this.op = _is.readString(1, true);
        this.sUid = _is.readString(2, true);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(_jce_double_precision_);
        _os.writeInt(this.contentId, 0);
        // Both strings are written without null checks, so they must hold a value when writeTo
        // runs. The default constructor leaves them as "".
        _os.writeString(this.op, 1);
        _os.writeString(this.sUid, 2);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
