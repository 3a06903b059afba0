/*
 * Response struct holding a status code, a message and an optional LastVideoLive payload, encoded
 * and decoded under tags 0, 1 and 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetLastVideoLiveRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public LastVideoLive data = null;

    public GetLastVideoLiveRsp() {
    }

    public GetLastVideoLiveRsp(int ret, String message, LastVideoLive data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        // readInt is given the current ret, which is 0 after default construction, together with
        // tag 0.
        this.ret = in.readInt(this.ret, 0, false);
        this.message = in.readString(1, false);
        // The payload is decoded with readStruct against the shared static cache_data and cast to
        // LastVideoLive.
        this.data = (LastVideoLive) in.readStruct(cache_data, 2, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        out.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            out.writeString(message, 1);
        }
        LastVideoLive data = this.data;
        // data is null until it is set through the constructor or readFrom, and while it is null
        // writeTo emits no tag 2.
        if (data != null) {
            out.writeStruct(data, 2);
        }
        out.finishWrite();
    }

    static int cache_ret;
    static LastVideoLive cache_data = new LastVideoLive();
}
