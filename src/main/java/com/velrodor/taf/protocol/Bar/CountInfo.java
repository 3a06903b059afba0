/*
 * Holds five integer counters and one boolean flag as tags 0 to 5 of a JCE struct. Every field is
 * a primitive, so writeTo emits all six tags on every call. readFrom falls back to each field's
 * current value when a tag is absent.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CountInfo extends JceStruct {
    public int like = 0;
    public int read = 0;
    public int unlike = 0;
    public int comment = 0;
    public int forward = 0;
    public boolean hasLike = false;

    public void display(StringBuilder builder, int indent) {
    }

    /**
     * For example, reading into a fresh instance from a stream holding only tag 0 with value 7
     * gives like 7, the other four counts 0 and hasLike false.
     */
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.like = input.readInt(this.like, 0, false);
        this.read = input.readInt(this.read, 1, false);
        this.unlike = input.readInt(this.unlike, 2, false);
        this.comment = input.readInt(this.comment, 3, false);
        this.forward = input.readInt(this.forward, 4, false);
        this.hasLike = input.readBoolean(this.hasLike, 5, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        output.writeInt(this.like, 0);
        output.writeInt(this.read, 1);
        output.writeInt(this.unlike, 2);
        output.writeInt(this.comment, 3);
        output.writeInt(this.forward, 4);
        output.writeBoolean(this.hasLike, 5);
        output.endWrite();
    }

    public CountInfo(int like, int read, int unlike, int comment, int forward, boolean hasLike) {
        this.like = like;
        this.read = read;
        this.unlike = unlike;
        this.comment = comment;
        this.forward = forward;
        this.hasLike = hasLike;
    }

    public CountInfo() {
    }
}
