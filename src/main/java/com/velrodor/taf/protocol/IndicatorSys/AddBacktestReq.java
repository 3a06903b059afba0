/*
 * Sends an index id and a user string, together with a header, in the JCE tagged format. Unlike
 * the other requests here, the header sits at tag 0, with iIndexId at tag 1 and sUser at tag 2,
 * and readFrom and writeTo must keep those numbers paired. The static header template is shared by
 * every instance and only tells readStruct which class to decode.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AddBacktestReq extends JceStruct {
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    public IndexHeaderInfo stHeader;
    public int iIndexId;
    public String sUser;

    public AddBacktestReq() {
        this.stHeader = null;
        this.iIndexId = 0;
        // sUser starts as an empty string rather than null, so a default object still writes tag
        // 2.
        this.sUser = "";
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The cast is needed because readStruct returns the general struct type; the header here
        // is read from tag 0.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(AddBacktestReq.cache_stHeader, 0, false);
        this.iIndexId = jceInputStream.readInt(this.iIndexId, 1, false);
        this.sUser = jceInputStream.readString(2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 0);
        }
        jceOutputStream.writeInt(this.iIndexId, 1);
        // Setting sUser to null leaves tag 2 out of the output, while iIndexId is always written.
        if (this.sUser != null) {
            jceOutputStream.writeString(this.sUser, 2);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    public AddBacktestReq(final IndexHeaderInfo stHeader, final int iIndexId, final String sUser) {
        this.stHeader = stHeader;
        this.iIndexId = iIndexId;
        this.sUser = sUser;
    }
}
