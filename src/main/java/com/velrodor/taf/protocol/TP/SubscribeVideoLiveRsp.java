/*
 * Holds the subscribe reply: an int code at JCE tag 0 and a message string at tag 1. writeTo
 * always emits the code but skips a null message, and readFrom reads both tags back in the same
 * order.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class SubscribeVideoLiveRsp extends JceStruct {
    public int ret;
    public String message;
    public SubscribeVideoLiveRsp() {
        this.ret = 0;
        this.message = "";
    }
    public SubscribeVideoLiveRsp(int ret, String message) {
        this.ret = ret;
        this.message = message;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The current ret is passed as readInt's first argument, serving as the fallback when tag
        // 0 is missing.
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            _os.writeString(message, 1);
        }
        _os.endWrite();
    }
    static int cache_ret;
}
