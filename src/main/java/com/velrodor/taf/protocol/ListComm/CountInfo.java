/*
 * Holds five int counters for likes, reads, unlikes, comments and forwards, serialized as tags 0
 * to 4 in that order.
 */
package com.velrodor.taf.protocol.ListComm;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CountInfo extends JceStruct {
    public int like = 0;
    public int read = 0;
    public int unlike = 0;
    public int comment = 0;
    public int forward = 0;

    public CountInfo() {
    }

    public CountInfo(int like, int read, int unlike, int comment, int forward) {
        this.like = like;
        this.read = read;
        this.unlike = unlike;
        this.comment = comment;
        this.forward = forward;
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Each readInt receives the field's current value, and on a new instance all five are 0.
        this.like = jceInputStream.readInt(this.like, 0, false);
        this.read = jceInputStream.readInt(this.read, 1, false);
        this.unlike = jceInputStream.readInt(this.unlike, 2, false);
        this.comment = jceInputStream.readInt(this.comment, 3, false);
        this.forward = jceInputStream.readInt(this.forward, 4, false);
        // The value from endRead is kept for the next beginWrite in writeTo.
        this._jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // All five counters are written every time, including zeros, because ints cannot be null.
        // The tags must match those in readFrom.
        jceOutputStream.beginWrite(this._jce_double_precision_);
        jceOutputStream.writeInt(this.like, 0);
        jceOutputStream.writeInt(this.read, 1);
        jceOutputStream.writeInt(this.unlike, 2);
        jceOutputStream.writeInt(this.comment, 3);
        jceOutputStream.writeInt(this.forward, 4);
        jceOutputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }
}
