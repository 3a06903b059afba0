/*
 * Response holding an int code under tag 1 and a message string under tag 2. The code is always
 * written and keeps its current value if tag 1 is absent on read. msg is written only when
 * non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class PublishIndexRsp extends JceStruct {
    public int code = 0;

    public String msg = "";

    public PublishIndexRsp() {
    }

    public PublishIndexRsp(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // A fresh instance reading a stream without tag 1 ends with code 0, because 0 is both the
        // initializer and the value passed as fallback.
        this.code = input.readInt(this.code, 1, false);
        this.msg = input.readString(2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.code, 1);
        // A null msg is skipped, so the receiver finds tag 2 absent rather than an empty string.
        if (this.msg != null) {
            output.writeString(this.msg, 2);
        }

        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }
}
