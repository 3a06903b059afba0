/*
 * Response wrapper that pairs a status code and message with an optional GetGroupRightByAppData
 * payload. It is serialized under tags 0, 1 and 2 in both directions.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetGroupRightByAppRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public GetGroupRightByAppData data = null;

    public GetGroupRightByAppRsp() {
    }

    public GetGroupRightByAppRsp(int ret, String message, GetGroupRightByAppData data) {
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
        this.ret = in.readInt(this.ret, 0, false);
        this.message = in.readString(1, false);
        // The nested payload is decoded through readStruct, with the static cache_data instance as
        // the type argument, and then cast.
        this.data = (GetGroupRightByAppData) in.readStruct(cache_data, 2, false);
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
        GetGroupRightByAppData data = this.data;
        // When data is left at its default null, only ret and message reach the stream, so the
        // output carries no tag 2.
        if (data != null) {
            out.writeStruct(data, 2);
        }
        out.finishWrite();
    }

    static int cache_ret;
    static GetGroupRightByAppData cache_data = new GetGroupRightByAppData();
}
