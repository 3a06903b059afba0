/*
 * Response holding an int code at tag 0, a message at tag 1 and a PoolColumn struct at tag 2.
 * readFrom and writeTo use the same tags, and writeTo skips only the reference fields when they
 * are null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPoolColumnRsp extends JceStruct {

    public GetPoolColumnRsp() {
        // ret starts at 0 and data at null, so a default response writes tags 0 and 1 but no tag
        // 2.
        this.ret = 0;
        this.message = "";
        this.data = null;
    }

    public GetPoolColumnRsp(int ret, String message, PoolColumn data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }


    public int ret;

    public String message;

    public PoolColumn data;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // Passes the current ret, 0 after the no-argument constructor, to readInt along with tag
        // 0.
        this.ret = js.readInt(this.ret, 0, false);
        this.message = js.readString(1, false);
        this.data = (PoolColumn) js.readStruct(cache_data, 2, false);
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // ret is a primitive, so it is written on every call with no null check, even when it is
        // 0.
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
    /**
     * Instance handed to readStruct for tag 2; it is built once at class load and shared by all
     * instances.
     */
    static PoolColumn cache_data = new PoolColumn();
}
