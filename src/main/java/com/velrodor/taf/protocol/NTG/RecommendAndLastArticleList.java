/*
 * Holds an array of article entries on tag 0. The array is written only when non-null and is read
 * back with readArray.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class RecommendAndLastArticleList extends JceStruct {

    /**
    * 文章信息列表
    **/
    public ArticleListInfo[] articleList = null;

    public RecommendAndLastArticleList() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != articleList) {
        _os.writeArray(articleList, 0);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        // The tag is optional when read, and cache_articleList supplies the ArticleListInfo
        // element type.
        articleList = _is.readArray(cache_articleList, 0, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static ArticleListInfo[] cache_articleList;

    static {
        // The template is built once in the static block and shared by every readFrom call.
        cache_articleList = new ArticleListInfo[1];
        cache_articleList[0] = new ArticleListInfo();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public RecommendAndLastArticleList( ArticleListInfo[] articleList) {
        this.articleList = articleList;
    }
}
