/*
 * Carries four string fields over a tag-numbered JCE stream. writeTo puts each non-null field
 * under tags 0 to 3, and readFrom reads the same tags back in the same order. Both methods bracket
 * their work with begin and end calls, and the value endRead returns is kept in the inherited
 * _jce_double_precision_ and passed to the next beginWrite.
 */
package com.velrodor.taf.protocol.IndexWelfare;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class WelfareReq extends JceStruct {
    public String sUid = "";
    public String gUid = "";
    public String sXua = "";
    public String installTime = "";

    @Override
    public void display(StringBuilder sb, int level) {
    }

    public WelfareReq() {
    }

    public WelfareReq(String sUid, String gUid, String sXua, String installTime) {
        this.sUid = sUid;
        this.gUid = gUid;
        this.sXua = sXua;
        this.installTime = installTime;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The tag numbers must match the ones writeTo uses. The false flag marks each tag as
        // optional, so a sender that leaves out a field does not make the read fail.
        this.sUid = jceInputStream.readString(0, false);
        this.gUid = jceInputStream.readString(1, false);
        this.sXua = jceInputStream.readString(2, false);
        this.installTime = jceInputStream.readString(3,false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        // A null field is skipped rather than written, so that tag is absent from the output.
        if (this.sUid != null) {
            jceOutputStream.writeString(this.sUid, 0);
        }
        if (this.gUid != null) {
            jceOutputStream.writeString(this.gUid, 1);
        }
        if (this.sXua != null) {
            jceOutputStream.writeString(this.sXua, 2);
        }
        if (this.installTime != null) {
            jceOutputStream.writeString(this.installTime, 3);
        }
        jceOutputStream.endWrite();
    }
}
