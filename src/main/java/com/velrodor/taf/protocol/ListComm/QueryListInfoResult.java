/*
 * Carries one page of list results: a total, a status and an array of ListInfo, at tags 0, 1 and 2
 * for both reading and writing. The array is read through a static one-element sample array shared
 * by all instances.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryListInfoResult extends JceStruct {

    public int total = 0;
    public int status = 0;
    public ListInfo[] list = null;

    public QueryListInfoResult() {
    }

    public QueryListInfoResult(int total, int status, ListInfo[] list) {
        this.total = total;
        this.status = status;
        this.list = list;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.total = _is.readInt(this.total, 0, false);
        this.status = _is.readInt(this.status, 1, false);
        // cache_list gives readArray a sample array whose single element is a default ListInfo;
        // the returned array replaces list.
        this.list = _is.readArray(cache_list, 2, false);
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    static ListInfo[] cache_list;

    static {
        // Filled once in a static block at class load, so every readFrom shares the same sample.
        cache_list = new ListInfo[1];
        cache_list[0] = new ListInfo();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(this.total, 0);
        _os.writeInt(this.status, 1);
        // list defaults to null, so a result built without an array writes only tags 0 and 1.
        if (this.list != null) {
            _os.writeArray(this.list, 2);
        }
        _os.endWrite();
    }
}
