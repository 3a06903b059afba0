/*
 * Request struct that writes a header, an int id and a user string to a JCE stream under numbered
 * tags and reads them back under the same tags. writeTo and readFrom must keep the same tag for
 * each field: 0 for the header, 1 for id and 2 for sUser. Reading uses a shared static header
 * instance as the struct template.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryBacktestReq extends JceStruct {
    public com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo stHeader = null;
    public int id = 0;
    public String sUser = "";

    public QueryBacktestReq() {
    }

    public QueryBacktestReq(com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo stHeader, int id, String sUser) {
        this.stHeader = stHeader;
        this.id = id;
        this.sUser = sUser;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }
        _os.writeInt(this.id, 1);
        // A null sUser leaves tag 2 out of the stream rather than writing an empty string.
        if (this.sUser != null) {
            _os.writeString(this.sUser, 2);
        }
        _os.endWrite();
    }

    static com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo cache_stHeader = new com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo();

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // cache_stHeader is passed to readStruct as the template for the tag 0 struct.
        this.stHeader = (com.velrodor.taf.protocol.IndicatorSys.IndexHeaderInfo) _is.readStruct(cache_stHeader, 0, false);
        this.id = _is.readInt(this.id, 1, false);
        // readString takes no default argument, so, unlike id, the field's "" initializer is not
        // passed in as a fallback.
        this.sUser = _is.readString(2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }
}
