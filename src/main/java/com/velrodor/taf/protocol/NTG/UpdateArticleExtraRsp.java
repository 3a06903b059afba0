/*
 * Encodes a reply with an int ret under tag 0, a message string under tag 1 and an int data under
 * tag 2 in JCE tagged form. readFrom and writeTo use the same tags in the same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UpdateArticleExtraRsp extends JceStruct {
    static int cache_ret;
    public int ret = 0;
    public String message = "";
    public int data = 0;

    public UpdateArticleExtraRsp() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // Int reads pass the current value as the fallback, so an absent tag leaves ret and data
        // unchanged.
        this.ret = inputStream.read(this.ret, 0, false);
        this.message = inputStream.readString(1, false);
        this.data = inputStream.read(this.data, 2, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        // Both ints are always emitted. message is written only when it is non-null, so a null
        // message means tag 1 is missing on the wire.
        outputStream.write(this.ret, 0);
        String message = this.message;
        if (message != null) {
            outputStream.write(message, 1);
        }
        outputStream.write(this.data, 2);
        outputStream.endWrite();
    }

    public UpdateArticleExtraRsp(int ret, String message, int data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
