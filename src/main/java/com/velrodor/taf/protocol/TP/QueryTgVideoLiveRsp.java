/*
 * Response struct holding an int result code, ret (tag 0), a message string (tag 1) and a nested
 * TgVideoLive payload (tag 2), read and written over a JCE stream.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryTgVideoLiveRsp extends JceStruct {
    /**
     * Prototype TgVideoLive passed to the stream for tag 2. readFrom casts the decoded struct to
     * TgVideoLive.
     */
    static TgVideoLive cache_data = new TgVideoLive();
    static int cache_ret;
    public TgVideoLive data = null;
    public String message = "";
    public int ret = 0;

    public QueryTgVideoLiveRsp() {
    }

    public QueryTgVideoLiveRsp(int ret, String message, TgVideoLive data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.ret = _is.read(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this.data = (TgVideoLive) _is.read(cache_data, 2, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // ret is always written, 0 included, while message and data are written only when
        // non-null. A response with no payload therefore carries only tags 0 and 1.
        _os.write(this.ret, 0);
        if (this.message != null) {
            _os.write(this.message, 1);
        }
        if (this.data != null) {
            _os.write(this.data, 2);
        }
        _os.finishWrite();
    }
}
