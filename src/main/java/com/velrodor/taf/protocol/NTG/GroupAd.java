/*
 * Holds one group advertisement entry as a JCE struct with int and string fields under tags 0 to
 * 7. writeTo always writes the five ints and writes pic, url and groupId only when they are
 * non-null. readFrom reads the same tags as optional and then keeps the stream's double precision
 * for the next writeTo.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupAd extends JceStruct {
    public int id = 0;
    public int type = 0;
    public String pic = "";
    public String url = "";
    public int status = 0;
    public int productType = 0;
    public int productId = 0;
    public String groupId = "";

    public GroupAd() {
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        // The first two tags are ints and are written unconditionally, so even a default GroupAd
        // starts its output with tags 0 and 1.
        output.writeInt(this.id, 0);
        output.writeInt(this.type, 1);
        if (this.pic != null) {
            output.writeString(this.pic, 2);
        }

        if (this.url != null) {
            output.writeString(this.url, 3);
        }

        output.writeInt(this.status, 4);
        output.writeInt(this.productType, 5);
        output.writeInt(this.productId, 6);
        // groupId takes the last tag, 7; when it is null the output ends after productId at tag 6.
        if (this.groupId != null) {
            output.writeString(this.groupId, 7);
        }

        output.endWrite();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        // Int reads fall back to the current field value, which is 0 for a fresh object.
        this.id = input.readInt(this.id, 0, false);
        this.type = input.readInt(this.type, 1, false);
        this.pic = input.readString(2, false);
        this.url = input.readString(3, false);
        this.status = input.readInt(this.status, 4, false);
        this.productType = input.readInt(this.productType, 5, false);
        this.productId = input.readInt(this.productId, 6, false);
        this.groupId = input.readString(7, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * References are stored as passed, so a null pic, url or groupId is kept and then omitted by
     * writeTo.
     */
    public GroupAd(int id, int type, String pic, String url, int status, int productType, int productId, String groupId) {
        this.id = id;
        this.type = type;
        this.pic = pic;
        this.url = url;
        this.status = status;
        this.productType = productType;
        this.productId = productId;
        this.groupId = groupId;
    }
}
