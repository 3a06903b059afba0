/*
 * Holds one page of query results: a total count, a status code and an array of FeedsInfo items,
 * encoded under JCE tags 0, 1 and 2. QueryInfoRsp carries it as its data struct.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryInfoResult extends JceStruct {

    public int total = 0;
    public int status = 0;
    public FeedsInfo[] list = null;

    public QueryInfoResult() {

    }

    public QueryInfoResult(int total, int status, FeedsInfo[] list) {
        this.total = total;
        this.status = status;
        this.list = list;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.total, 0);
        _os.writeInt(this.status, 1);
        // A null list leaves tag 2 out entirely, while total and status are always written, even
        // when 0.
        if (null != this.list) {
            _os.writeArray(this.list, 2);
        }
        _os.endWrite();
    }

    static FeedsInfo[] cache_list;

    static {
        // The single FeedsInfo element serves as a type sample for readArray when decoding tag 2,
        // and it is shared by all instances.
        cache_list = new FeedsInfo[1];
        cache_list[0] = new FeedsInfo();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.total = _is.readInt(this.total, 0, false);
        this.status = _is.readInt(this.status, 1, false);
        this.list = _is.readArray(this.cache_list, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
