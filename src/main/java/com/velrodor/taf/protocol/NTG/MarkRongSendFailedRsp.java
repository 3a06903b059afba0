/*
 * Reply to the mark-failed request, holding only a result code on tag 0 and a message on tag 1 in
 * JCE form. Both tags are optional on read, and ret keeps its prior value, 0 by default, when tag
 * 0 is absent. writeTo drops the message only when it is null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 标记消息发送为失败回应
 */
public final class MarkRongSendFailedRsp extends JceStruct {

    public int ret;
    public String message;

    public MarkRongSendFailedRsp() {
        ret = 0;
        message = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.ret = inputStream.readInt(this.ret, 0, false);
        this.message = inputStream.readString(1, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        // ret is written unconditionally, so even a default response produces tag 0 with value 0.
        outputStream.writeInt(this.ret, 0);
        if (this.message != null) {
            outputStream.writeString(this.message, 1);
        }
        outputStream.endWrite();
    }

    static int cache_ret;

    public MarkRongSendFailedRsp(int ret, String message) {
        this.ret = ret;
        this.message = message;
    }
}
