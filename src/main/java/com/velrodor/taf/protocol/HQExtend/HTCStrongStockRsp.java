/*
 * Response struct holding an array of HStrongSubTC records and three strings under tags 0 to 3.
 * readFrom decodes the array through a shared one-element template, and writeTo drops any field
 * that is null, so every tag is optional on the wire.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTCStrongStockRsp extends JceStruct {

    /**
     * Shared template whose lone element tells readArray to decode each entry of tag 0 as an
     * HStrongSubTC.
     */
    static HStrongSubTC[] cache_vData;
    public HStrongSubTC[] vData = null;
    public String sMessage = "";
    public String logic = "";
    public String tsybUrl = "";

    public HTCStrongStockRsp() {
    }

    public HTCStrongStockRsp(HStrongSubTC[] vData, String sMessage, String logic, String tsybUrl) {
        this.vData = vData;
        this.sMessage = sMessage;
        this.logic = logic;
        this.tsybUrl = tsybUrl;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // Each nested entry is decoded by its own HStrongSubTC.readFrom, so the layout of tags 0
        // to 3 in that class is part of this response's format.
        this.vData = reader.readArray(cache_vData, 0, false);
        this.sMessage = reader.readString(1, false);
        this.logic = reader.readString(2, false);
        this.tsybUrl = reader.readString(3, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // Unlike the request classes, this struct has no primitive fields, so every write below
        // depends on a null check.
        if (null != this.vData) {
            writer.writeArray(this.vData, 0);
        }

        if (null != this.sMessage) {
            writer.writeString(this.sMessage, 1);
        }

        if (null != this.logic) {
            writer.writeString(this.logic, 2);
        }

        if (null != this.tsybUrl) {
            writer.writeString(this.tsybUrl, 3);
        }

        writer.writeStructEnd();
    }

    static {
        // Initialised at class load so the template exists before the first response is read.
        cache_vData = new HStrongSubTC[]{new HStrongSubTC()};
    }
}
