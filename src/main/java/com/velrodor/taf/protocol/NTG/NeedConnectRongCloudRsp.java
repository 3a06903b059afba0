/*
 * Answer to the connection query, made of a result code, a message and a needConnect flag on JCE
 * tags 0 to 2, all optional when read. writeTo always writes ret and needConnect and drops message
 * only when it is null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 是否需要连接融云回应
 */
public final class NeedConnectRongCloudRsp extends JceStruct {

    public int ret;
    public String message;
    /**
     * 是否需要连接
     */
    public boolean needConnect;

    public NeedConnectRongCloudRsp() {
        ret = 0;
        message = "";
        // Defaults to true, not false. Because readFrom passes the current value as fallback, a
        // default-constructed response that receives no tag 2 ends up with needConnect true.
        needConnect = true;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.ret = inputStream.readInt(this.ret, 0, false);
        this.message = inputStream.readString(1, false);
        this.needConnect = inputStream.readBoolean(this.needConnect, 2, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.writeInt(this.ret, 0);
        if (this.message != null) {
            outputStream.writeString(this.message, 1);
        }
        // The flag is always written, so a reader of this output never needs its own fallback for
        // tag 2.
        outputStream.writeBoolean(this.needConnect, 2);
        outputStream.endWrite();
    }

    static int cache_ret;

    public NeedConnectRongCloudRsp(int ret, String message, boolean needConnect) {
        this.ret = ret;
        this.message = message;
        this.needConnect = needConnect;
    }
}
