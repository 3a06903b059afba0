/*
 * JCE response struct holding an int result code at tag 0 and a message string at tag 1.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class ReportRsp extends JceStruct {
    public int ret = 0;
    public String message = "";

    public ReportRsp() {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // The current ret value, 0 by default, is passed as the fallback kept when tag 0 is
        // absent.
        ret = inputStream.readInt(ret, 0, false);
        message = inputStream.readString(1, false);
        _jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(_jce_double_precision_);

        // ret is written every time, and message only when it is non-null.
        outputStream.writeInt(ret, 0);
        if (null != message) {
            outputStream.writeString(message, 1);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder out, int IndentLevel) {
    }

    public ReportRsp(int ret, String message) {
        this.ret = ret;
        this.message = message;
    }
}
