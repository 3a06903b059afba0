/*
 * Response holding a total count, an end flag and an array of HIndexDataUnit rows, exchanged as
 * JCE tags 0, 1 and 2. readFrom and writeTo mirror each other tag for tag. iTotal and bEnd are
 * always written, while a null vData is left out.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HIndexDataRsp extends JceStruct {

    /**
     * One-element prototype shared by all instances; it lets readArray build HIndexDataUnit
     * entries for tag 2.
     */
    static HIndexDataUnit[] cache_vData;
    static {
        cache_vData = new HIndexDataUnit[1];
        cache_vData[0] = new HIndexDataUnit();
    }
    public int iTotal;
    public boolean bEnd;
    public HIndexDataUnit[] vData;


    public HIndexDataRsp() {
        iTotal = 0;
        bEnd = false;
        vData = null;
    }

    public HIndexDataRsp(int iTotal, boolean bEnd, HIndexDataUnit[] vData) {
        this.iTotal = iTotal;
        this.bEnd = bEnd;
        this.vData = vData;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The current values, 0 and false after the no-arg constructor, are passed in as fallbacks
        // for absent tags.
        iTotal = jceInputStream.readInt(iTotal, 0, false);
        bEnd = jceInputStream.readBoolean(bEnd, 1, false);
        vData = (HIndexDataUnit[])jceInputStream.readArray(cache_vData, 2, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        jceOutputStream.writeInt(iTotal, 0);
        jceOutputStream.writeBoolean(bEnd, 1);
        if (vData != null) {
            // With vData null, tag 2 is not written and a reader sees it as absent.
            jceOutputStream.writeArray(vData, 2);
        }

        jceOutputStream.endWrite();
    }
}
