/*
 * Reply for a comment-list request: an error code, a message, a total count and an array of
 * CommentInfo at tags 0–3. The code and message are required on read, while the count and the
 * array are optional. writeTo follows the same order and leaves out only a null array.
 */
package com.velrodor.taf.protocol.DK;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 获取评论列表返回
 */
public final class GetCommentsListRsp extends JceStruct {
    public int iRet = 0;
    // 错误码
    public String sMsg = "";
    // 提示信息
    public int iTotal = 0;
    // 总条数
    public CommentInfo[] sCommentInfo = null;

// 评论列表

    public GetCommentsListRsp() {
    }

    public GetCommentsListRsp(int iRet, String sMsg, int iTotal, CommentInfo[] sCommentInfo) {
        this.iRet = iRet;
        this.sMsg = sMsg;
        this.iTotal = iTotal;
        this.sCommentInfo = sCommentInfo;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Tags 0 and 1 are marked required (true), unlike tags 2 and 3.
        this.iRet = _is.readInt(this.iRet, 0, true);
        this.sMsg = _is.readString(1, true);
        this.iTotal = _is.readInt(this.iTotal, 2, false);
        // cache_sCommentInfo supplies a one-element template holding a default CommentInfo, which
        // tells readArray what element type to build.
        this.sCommentInfo = _is.readArray(cache_sCommentInfo, 3, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(_jce_double_precision_);
        _os.writeInt(this.iRet, 0);
        // sMsg is written without a null check. Its "" default keeps the required tag 1 present
        // for the reader.
        _os.writeString(this.sMsg, 1);
        _os.writeInt(this.iTotal, 2);
        // A null list is omitted, so tag 3 may be missing.
        if (this.sCommentInfo != null) {
            _os.writeArray(this.sCommentInfo, 3);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    /**
     * This template is built once when the class loads and is shared by every readFrom call.
     */
    static CommentInfo[] cache_sCommentInfo;

    static {
        cache_sCommentInfo = new CommentInfo[1];
        CommentInfo tmp_stInfo_0 = new CommentInfo();
        cache_sCommentInfo[0] = tmp_stInfo_0;

    }
}
