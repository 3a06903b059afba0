/*
 * Wraps the reply to an information query: a return code and message at tags 0 and 1 and, at tag
 * 2, a QueryInfoResult that is written and read through its own writeTo and readFrom.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryInfoRsp extends JceStruct {


    public int ret = 0;
    public String message = "";
    public QueryInfoResult data = null;

    public QueryInfoRsp() {

    }

    public QueryInfoRsp(int ret, String message, QueryInfoResult data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // ret is always written, while message and data are skipped when null, so a reply with
        // only a code and neither of them encodes as just tag 0.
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

    static QueryInfoResult cache_data;

    static {
        // Shared prototype passed to readStruct so that tag 2 decodes as a QueryInfoResult; the
        // cast in readFrom relies on this type.
        cache_data = new QueryInfoResult();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this.data = (QueryInfoResult) _is.readStruct(this.cache_data, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
