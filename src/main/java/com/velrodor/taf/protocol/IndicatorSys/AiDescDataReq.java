/*
 * Request record with a nested header struct at tag 1 and an int at tag 2, encoded and decoded
 * with the JCE stream classes. Both methods must keep these tag numbers in step.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class AiDescDataReq extends JceStruct {
    public IndexHeaderInfo stHeader;
    public int date;

    public AiDescDataReq() {
        this.stHeader = null;
        this.date = 0;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // The shared static cache_stHeader is handed to readStruct as the template that tells it
        // which struct type to decode at tag 1.
        this.stHeader = (IndexHeaderInfo) inputStream.readStruct(cache_stHeader, 1, false);
        this.date = inputStream.readInt(this.date, 2, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        IndexHeaderInfo stHeader = this.stHeader;
        // A null header is left out of the output, so the date at tag 2 is the only field written.
        if (stHeader != null) {
            outputStream.writeStruct(stHeader, 1);
        }
        outputStream.writeInt(this.date, 2);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public AiDescDataReq(IndexHeaderInfo stHeader, int date) {
        this.stHeader = stHeader;
        this.date = date;
    }
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
}
