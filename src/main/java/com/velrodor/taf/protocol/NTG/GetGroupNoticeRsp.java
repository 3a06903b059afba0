/*
 * Carries a response made of a status code, a message and an optional GroupNotice payload, and
 * converts it to and from the tagged stream format. readFrom fills the fields from tags 0, 1 and
 * 2, and writeTo emits them under the same tags.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetGroupNoticeRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public GroupNotice data = null;

    public GetGroupNoticeRsp() {
    }

    public GetGroupNoticeRsp(int ret, String message, GroupNotice data) {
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
        // The shared static cache_data gives readStruct an instance of the expected type, and the
        // result is cast back to GroupNotice.
        this.data = (GroupNotice) in.readStruct(cache_data, 2, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        out.writeInt(this.ret, 0);
        String message = this.message;
        // A null message or data is skipped, so its tag is absent from the output, while ret is
        // always written.
        if (message != null) {
            out.writeString(message, 1);
        }
        GroupNotice data = this.data;
        if (data != null) {
            out.writeStruct(data, 2);
        }
        out.finishWrite();
    }

    static int cache_ret;
    static GroupNotice cache_data = new GroupNotice();
}
