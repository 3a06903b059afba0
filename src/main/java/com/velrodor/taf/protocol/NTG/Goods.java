/*
 * Holds one goods entry with a nested array of OrderInfo and serialises it under tags 0 to 7.
 * writeTo always writes the ints, and writes the strings and the array only when they are
 * non-null. readFrom reads the same tags back and uses the static one-element cache_orderInfos as
 * the element template for the array at tag 4.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class Goods extends JceStruct {
    public int id = 0;
    public String name = "";
    public String img = "";
    public String description = "";
    /**
     * Starts as null, unlike the strings, so a default Goods writes no tag 4 at all.
     */
    public OrderInfo orderInfos[] = null;
    public String createTime = "";
    public String creator = "";
    public int status = 0;

    public Goods() {
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.id, 0);
        if (this.name != null) {
            output.writeString(this.name, 1);
        }

        if (this.img != null) {
            output.writeString(this.img, 2);
        }

        if (this.description != null) {
            output.writeString(this.description, 3);
        }

        // The array is left out entirely when null; an empty array is not null and is still
        // written under tag 4.
        if (this.orderInfos != null) {
            output.writeArray(this.orderInfos, 4);
        }

        if (this.createTime != null) {
            output.writeString(this.createTime, 5);
        }

        if (this.creator != null) {
            output.writeString(this.creator, 6);
        }

        output.writeInt(this.status, 7);
        output.endWrite();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.id = input.readInt(this.id, 0, false);
        this.name = input.readString(1, false);
        this.img = input.readString(2, false);
        this.description = input.readString(3, false);
        // readArray gets the shared template, not the current field, so the element type comes
        // from cache_orderInfos whatever orderInfos held before.
        this.orderInfos = input.readArray(cache_orderInfos, 4, false);
        this.createTime = input.readString(5, false);
        this.creator = input.readString(6, false);
        this.status = input.readInt(this.status, 7, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    // Template holding one element, used to read the element type of orderInfos
    static OrderInfo[] cache_orderInfos = new OrderInfo[1];

    public Goods(int id, String name, String img, String description, OrderInfo[] orderInfos, String createTime, String creator, int status) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.description = description;
        // The array reference is stored, not copied, so later changes by the caller show up in
        // what writeTo sends.
        this.orderInfos = orderInfos;
        this.createTime = createTime;
        this.creator = creator;
        this.status = status;
    }

    static {
        // Runs once when the class loads, after the array field above is created, so the template
        // slot is filled before any readFrom can pass it to readArray.
        OrderInfo info = new OrderInfo();
        cache_orderInfos[0] = info;
    }
}
