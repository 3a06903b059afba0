/*
 * Client info made of a byte array at tag 0 and a string at tag 1, encoded and decoded with the
 * JCE tagged streams. Tag numbering starts at 0 here rather than at 1 as in the neighbouring
 * records.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class IndexClientInfo extends JceStruct {


    public byte[] vGuid;

    public String sXua;

    public IndexClientInfo() {
        this.vGuid = null;
        this.sXua = "";
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_vGuid, a one-byte array, is the template passed to readBytes.
        this.vGuid = inputStream.readBytes(cache_vGuid, 0, false);
        this.sXua = inputStream.readString(1, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        byte[] vGuid = this.vGuid;
        // Either field is skipped when it is null, leaving its tag absent from the output.
        if (vGuid != null) {
            outputStream.writeBytes(vGuid, 0);
        }
        String sXua = this.sXua;
        if (sXua != null) {
            outputStream.writeString(sXua, 1);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public IndexClientInfo(byte[] vGuid, String sXua) {
        this.vGuid = vGuid;
        this.sXua = sXua;
    }
    static byte[] cache_vGuid = new byte[1];

    static {
        cache_vGuid[0] = 0;
    }
}
