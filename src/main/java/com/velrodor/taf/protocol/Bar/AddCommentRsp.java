/*
 * Response to posting a comment: a return code, a message, the article after submission as
 * LineData, and any filtered words, on JCE tags 0 to 3.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 发表评论返回
 */
public final class AddCommentRsp extends JceStruct {

    /**
     * 返回码.
     */
    public int ret;
    /**
     * 提示信息.
     */
    public String msg;
    /**
     * 提交后的文章.
     */
    public LineData newArticle;
    /**
     * 提交的文章中包含的敏感词.
     */
    public String[] filterWords;

    public AddCommentRsp() {
        ret = 0;
        msg = "";
        newArticle = null;
        // newArticle and filterWords start null and are written only once set; ret and msg are
        // always present in a default instance.
        filterWords = null;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.readBegin();
        ret = jceInputStream.readInt(ret, 0, false);
        msg = jceInputStream.readString(1, false);
        // cache_newArticle is a prototype that tells readStruct to build a LineData.
        newArticle = (LineData) jceInputStream.readStruct(cache_newArticle, 2, false);
        filterWords = jceInputStream.readStringArray(cache_filterWords, 3, false);
        _jce_double_precision_ = jceInputStream.readEnd();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.writeBegin(_jce_double_precision_);
        jceOutputStream.writeInt(ret, 0);
        if (msg != null) {
            jceOutputStream.writeString(msg, 1);
        }
        if (newArticle != null) {
            jceOutputStream.writeStruct(newArticle, 2);
        }
        if (filterWords != null) {
            jceOutputStream.writeArray(filterWords, 3);
        }
        jceOutputStream.writeEnd();
    }

    public AddCommentRsp(int ret, String msg, LineData newArticle, String[] filterWords) {
        super();
        this.ret = ret;
        this.msg = msg;
        this.newArticle = newArticle;
        this.filterWords = filterWords;
    }

    static LineData cache_newArticle = new LineData();
    static String[] cache_filterWords;

    static {
        // The one-element array holding an empty string exists only so the array reader has an
        // element to take its type from.
        cache_filterWords = new String[1];
        cache_filterWords[0] = "";
    }
}
