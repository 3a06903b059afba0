/*
 * Reply carrying a return code at JCE tag 0, a message at tag 1 and a QueryLiveContentFeedsByApp
 * payload at tag 2, which is nested through its own writeTo and readFrom.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryLiveContentFeedsByAppRsp extends JceStruct {

    public int ret = 0;
    public String message = "";
    public QueryLiveContentFeedsByApp data = null;

    public QueryLiveContentFeedsByAppRsp() {
    }

    public QueryLiveContentFeedsByAppRsp(int ret, String message, QueryLiveContentFeedsByApp data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // The code is written unconditionally; message and data are omitted when null, so a reply
        // may carry no payload tag.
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

    static QueryLiveContentFeedsByApp cache_data;

    static {
        // Shared prototype instance given to readStruct so tag 2 is decoded as
        // QueryLiveContentFeedsByApp before the cast.
        cache_data = new QueryLiveContentFeedsByApp();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The current ret is passed as the fallback for a missing tag 0, so a fresh object reads
        // it as 0.
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this.data = (QueryLiveContentFeedsByApp) _is.readStruct(this.cache_data, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
