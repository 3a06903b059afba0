/*
 * Reply to a live content feeds request: a return code at JCE tag 0, a message at tag 1 and a
 * LiveContentFeeds payload at tag 2, written and read in the same tag order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryLiveContentFeedsRsp extends JceStruct {

    public int ret = 0;
    public String message = "";
    public LiveContentFeeds data = null;

    public QueryLiveContentFeedsRsp() {
    }

    public QueryLiveContentFeedsRsp(int ret, String message, LiveContentFeeds data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Only ret is written unconditionally; a null message or data drops tag 1 or tag 2 from
        // the output.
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

    static LiveContentFeeds cache_data;

    static {
        // Shared LiveContentFeeds prototype telling readStruct which type to decode for tag 2,
        // which the cast in readFrom relies on.
        cache_data = new LiveContentFeeds();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this.data = (LiveContentFeeds) _is.readStruct(this.cache_data, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
