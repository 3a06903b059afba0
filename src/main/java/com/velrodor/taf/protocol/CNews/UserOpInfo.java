/*
 * Holds one user operation record (uid, update time and operation type) and converts it to and
 * from the tagged JCE wire form. readFrom and writeTo must use the same tags, 0, 2 and 3; tag 1 is
 * used by neither.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UserOpInfo extends JceStruct {
    public String uid;
    public long updateTime;
    public int opType;

    public UserOpInfo() {
        this.uid = "";
        this.updateTime = 0L;
        this.opType = 0;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.uid = input.readString(0, false);
        this.updateTime = input.readLong(this.updateTime, 2, false);
        this.opType = input.readInt(this.opType, 3, false);
        // The value from endRead is kept and fed to beginWrite in writeTo, so it carries over when
        // a read record is written again.
        this._jce_double_precision_ = input.endRead();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(this._jce_double_precision_);
        final String uid = this.uid;
        // A null uid is left out of the output, which readFrom accepts because it reads tag 0 as
        // optional.
        if (uid != null) {
            output.writeString(uid, 0);
        }
        output.writeLong(this.updateTime, 2);
        output.writeInt(this.opType, 3);
        output.endWrite();
    }

    public UserOpInfo(String uid, long updateTime, int opType) {
        this.uid = uid;
        this.updateTime = updateTime;
        this.opType = opType;
    }
}
