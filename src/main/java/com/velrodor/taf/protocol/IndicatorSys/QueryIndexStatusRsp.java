/*
 * Response struct wrapping an array of QueryIndexStatusItem under tag 1, its only field. writeTo
 * leaves the tag out when vData is null, and readFrom reads it using a static one-element sample
 * array.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryIndexStatusRsp extends JceStruct {
    static QueryIndexStatusItem[] cache_vData;
    public QueryIndexStatusItem[] vData = null;

    public QueryIndexStatusRsp() {
    }

    public QueryIndexStatusRsp(QueryIndexStatusItem[] vData) {
        this.vData = vData;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.vData != null) {
            _os.writeArray(this.vData, 1);
        }

        _os.endWrite();
    }

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.vData = _is.readArray(cache_vData, 1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        // One default QueryIndexStatusItem is placed in the cached array so readArray has an
        // element instance to take the type from.
        cache_vData = new QueryIndexStatusItem[1];
        QueryIndexStatusItem item = new QueryIndexStatusItem();
        cache_vData[0] = item;
    }
}
