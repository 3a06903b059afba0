/*
 * Request struct carrying a header under tag 0 and an array of user strings under tag 1. Both
 * fields are optional on the wire: writeTo skips either when it is null, and readFrom reads both
 * with the required flag false. Static caches give the reader a header template and a one-element
 * string array as the array's sample.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryIndexStatusReq extends JceStruct {

    public com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo stHeader = null;
    public String[] vUser = null;

    public QueryIndexStatusReq() {
    }

    public QueryIndexStatusReq(com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo stHeader, String[] vUser) {
        this.stHeader = stHeader;
        this.vUser = vUser;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }
        if (this.vUser != null) {
            _os.writeArray(this.vUser, 1);
        }
        _os.endWrite();
    }

    static com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo cache_stHeader = new com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo();
    static String[] cache_vUser;

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.stHeader = (com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo) _is.readStruct(cache_stHeader, 0, false);
        this.vUser = _is.readStringArray(cache_vUser, 1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        // The array is seeded with one empty string so the cached array has an element to serve as
        // the sample for readStringArray.
        cache_vUser = new String[1];
        cache_vUser[0] = "";
    }
}
