/*
 * Holds one article and an array of forwarded articles as a JceStruct, using tag 0 for the article
 * and tag 1 for the array in both readFrom and writeTo.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class LineData extends JceStruct {
    /**
     * 文章信息
     */
    public Article articleInfo = null;
    /**
     * 转发的文章信息
     */
    public Article[] forwardArticleInfo = null;

    public LineData() {
    }

    public LineData(Article articleInfo, Article[] forwardArticleInfo) {
        this.articleInfo = articleInfo;
        this.forwardArticleInfo = forwardArticleInfo;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // The static cache_articleInfo is passed with tag 0, and the returned object is cast back
        // to Article.
        articleInfo = (Article) inputStream.readStruct(cache_articleInfo, 0, false);
        forwardArticleInfo = inputStream.readArray(cache_forwardArticleInfo, 1, false);
        // The value returned by finishRead is kept in _jce_double_precision_, so a later writeTo
        // hands the same value to startWrite.
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        // Null fields are skipped, so their tags are simply absent from the output.
        if (articleInfo != null) {
            outputStream.writeStruct(articleInfo, 0);
        }
        if (forwardArticleInfo != null) {
            outputStream.writeArray(forwardArticleInfo, 1);
        }
        outputStream.finishWrite();
    }

    static Article cache_articleInfo = new Article();
    /**
     * A one-element array whose slot the static block fills with an Article, so readArray receives
     * a real element instance rather than a null slot.
     */
    static Article[] cache_forwardArticleInfo = new Article[1];

    static {
        cache_forwardArticleInfo[0] = new Article();
    }
}
