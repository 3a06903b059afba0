/*
 * Holds a list of LiveContentFeedDetail items at JCE tag 0 and a detail URL string at tag 1, and
 * serves as the data struct of QueryLiveContentFeedsByAppRsp. Both fields are references, so
 * either may be absent on the wire.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryLiveContentFeedsByApp extends JceStruct {

    public LiveContentFeedDetail[] list = null;
    public String detailUrl = "";

    public QueryLiveContentFeedsByApp() {
    }

    public QueryLiveContentFeedsByApp(LiveContentFeedDetail[] list, String detailUrl) {
        this.list = list;
        this.detailUrl = detailUrl;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // With both fields null, writeTo emits no tags at all before endWrite.
        if (null != this.list) {
            _os.writeArray(this.list, 0);
        }
        if (null != this.detailUrl) {
            _os.writeString(this.detailUrl, 1);
        }
        _os.endWrite();
    }

    static LiveContentFeedDetail[] cache_list;

    static {
        // One-element sample array whose element tells readArray to build LiveContentFeedDetail
        // objects for tag 0.
        cache_list = new LiveContentFeedDetail[1];
        cache_list[0] = new LiveContentFeedDetail();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.list = _is.readArray(this.cache_list, 0, false);
        this.detailUrl = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
