/*
 * Pairs a DateTime struct at tag 1 with a string payload at tag 2 and moves them through the JCE
 * tagged format.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class CalcResult extends JceStruct {
    public DateTime stDateTime;
    public String data;

    public CalcResult() {
        this.stDateTime = null;
        this.data = "";
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // The shared static DateTime template tells readStruct which struct type to decode at tag
        // 1.
        this.stDateTime = (DateTime) inputStream.readStruct(cache_stDateTime, 1, false);
        this.data = inputStream.readString(2, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        // Both fields are objects, so each is written only when non-null; when both are null, no
        // fields are written between startWrite and endWrite.
        DateTime stDateTime = this.stDateTime;
        if (stDateTime != null) {
            outputStream.writeStruct(stDateTime, 1);
        }
        String data = this.data;
        if (data != null) {
            outputStream.writeString(data, 2);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public CalcResult(DateTime stDateTime, String data) {
        this.stDateTime = stDateTime;
        this.data = data;
    }
    static DateTime cache_stDateTime = new DateTime();
}
