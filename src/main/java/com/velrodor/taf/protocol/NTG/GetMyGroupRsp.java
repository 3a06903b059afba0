/*
 * Response struct holding ret, message and an optional GroupListRsp payload, read from and written
 * to tags 0, 1 and 2.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetMyGroupRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public GroupListRsp data = null;

    public GetMyGroupRsp() {
    }

    public GetMyGroupRsp(int ret, String message, GroupListRsp data) {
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
        // readInt gets the current ret, which is 0 by default, alongside tag 0.
        this.ret = in.readInt(this.ret, 0, false);
        this.message = in.readString(1, false);
        // The payload is decoded through readStruct with the static cache_data, one GroupListRsp
        // instance shared by every object of this class, and then cast.
        this.data = (GroupListRsp) in.readStruct(cache_data, 2, false);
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
        GroupListRsp data = this.data;
        // If data is null, the output carries only tags 0 and 1.
        if (data != null) {
            out.writeStruct(data, 2);
        }
        out.finishWrite();
    }

    static GroupListRsp cache_data = new GroupListRsp();
}
