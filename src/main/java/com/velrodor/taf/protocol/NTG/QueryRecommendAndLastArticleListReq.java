/*
 * Request holding common BasicInfo at JCE tag 0 and an upName string at tag 1, serialized by
 * writeTo and decoded from the same tags by readFrom.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 推荐和最新文章请求
 */
public final class QueryRecommendAndLastArticleListReq extends JceStruct {

    public BasicInfo basicInfo = null;
    public String upName = "";

    public QueryRecommendAndLastArticleListReq() {
    }

    public QueryRecommendAndLastArticleListReq(BasicInfo basicInfo, String upName) {
        this.basicInfo = basicInfo;
        this.upName = upName;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Both fields are optional on the wire: a null value is skipped, and the matching read
        // passes false for required.
        if (null != this.basicInfo) {
            _os.writeStruct(this.basicInfo, 0);
        }
        if (null != this.upName) {
            _os.writeString(this.upName, 1);
        }
        _os.endWrite();
    }

    static BasicInfo cache_basicInfo;

    static {
        // Shared prototype used by readStruct to decode tag 0 as BasicInfo.
        cache_basicInfo = new BasicInfo();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.basicInfo = (BasicInfo) _is.readStruct(this.cache_basicInfo, 0, false);
        this.upName = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
