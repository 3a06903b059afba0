/*
 * Wraps a queryListInfo reply: an integer ret, a message string and a nested QueryListInfoResult,
 * at tags 0, 1 and 2. ListInfoClient decodes it from the response packet. The nested result is
 * read through a shared static sample.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryListInfoRsp extends JceStruct {

    public int ret = 0;
    public String message = "";
    public QueryListInfoResult data = null;

    public QueryListInfoRsp() {
    }

    public QueryListInfoRsp(int ret, String message, QueryListInfoResult data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        // Casts readStruct's result to QueryListInfoResult; the sample passed in is the single
        // static cache_data used by all instances.
        this.data = (QueryListInfoResult) _is.readStruct(cache_data, 2, false);
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    static QueryListInfoResult cache_data = new QueryListInfoResult();

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // ret is always written, while message and data are omitted when null; data starts null,
        // so a default instance writes tags 0 and 1 only.
        _os.writeInt(this.ret, 0);
        if (this.message != null) {
            _os.writeString(this.message, 1);
        }
        if (this.data != null) {
            _os.writeStruct(this.data, 2);
        }
        _os.endWrite();
    }
}
