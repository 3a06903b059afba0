/*
 * Response listing comments of type CommentsHasAnswer together with a result code and a total,
 * encoded under tags 0 to 2. The array is decoded against the static prototype cache_cinfos, which
 * a static initializer builds when the class is initialized.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsHasAnswerRsp extends JceStruct {
    public int ret = 0;
    public CommentsHasAnswer cinfos[];//评论列表
    public int total = 0;//总共有已回复的评论数

    public findCommentsHasAnswerRsp() {

    }

    public findCommentsHasAnswerRsp(int ret, CommentsHasAnswer[] cinfos, int total) {

        this.ret = ret;
        this.cinfos = cinfos;
        this.total = total;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(ret, 0);
        // A null cinfos skips tag 1, while total is still written under tag 2.
        if (cinfos != null) os.writeArray(cinfos, 1);
        os.writeInt(total, 2);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        ret = is.readInt(ret, 0, false);
        cinfos = is.readArray(cache_cinfos, 1, false);
        total = is.readInt(total, 2, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }

    /**
     * Element-type template for readArray; it holds CommentsHasAnswer and is separate from the
     * CommentInfo cache of the same name in findCommentsByQueryRsp.
     */
    static CommentsHasAnswer[] cache_cinfos;

    static {
        cache_cinfos = new CommentsHasAnswer[1];
        cache_cinfos[0] = new CommentsHasAnswer();
    }
}
