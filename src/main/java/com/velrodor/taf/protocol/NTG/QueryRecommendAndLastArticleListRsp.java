/*
 * Reply holding a return code at JCE tag 0, a message at tag 1 and a RecommendAndLastArticleList
 * payload at tag 2, which is nested through its own serialization methods.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 推荐和最新文章应答
 */
public final class QueryRecommendAndLastArticleListRsp extends JceStruct {

    public int ret = 0;
    public String message = "";
    public RecommendAndLastArticleList data = null;

    public QueryRecommendAndLastArticleListRsp() {
    }

    public QueryRecommendAndLastArticleListRsp(int ret, String message, RecommendAndLastArticleList data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // ret is always emitted, while message and data are skipped when null, so the reader has
        // to treat tags 1 and 2 as optional, as readFrom does.
        _os.writeInt(this.ret, 0);
        if (null != this.message) {
            _os.writeString(this.message, 1);
        }
        if (null != this.data) {
            _os.writeStruct(this.data, 2);
        }
        _os.endWrite();
    }

    static int cache_ret;

    static RecommendAndLastArticleList cache_data;

    static {
        // Shared prototype telling readStruct to build a RecommendAndLastArticleList for tag 2,
        // which matches the cast in readFrom.
        cache_data = new RecommendAndLastArticleList();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this.data = (RecommendAndLastArticleList) _is.readStruct(this.cache_data, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
