/*
 * Response struct carrying a return code, an array of HTSCycle records, a total and an end flag,
 * under JCE tags 0 to 3. Numeric and boolean reads fall back to the field's current value when a
 * tag is missing, and the array is decoded through a shared template.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSCycleRsp extends JceStruct {

    /**
     * One-element template used only to tell readArray the HTSCycle entry type.
     */
    static HTSCycle[] cache_vData;
    public int iRet = 0;
    public HTSCycle[] vData = null;
    public int iTotal = 0;
    public boolean bEnd = false;

    public HTSCycleRsp() {
    }

    public HTSCycleRsp(int iRet, HTSCycle[] vData, int iTotal, boolean bEnd) {
        this.iRet = iRet;
        this.vData = vData;
        this.iTotal = iTotal;
        this.bEnd = bEnd;
    }


    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // On a fresh object an absent tag 0 leaves iRet at 0, because the current value is passed
        // as the fallback.
        this.iRet = reader.readInt(this.iRet, 0, false);
        this.vData = reader.readArray(cache_vData, 1, false);
        this.iTotal = reader.readInt(this.iTotal, 2, false);
        this.bEnd = reader.readBoolean(this.bEnd, 3, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        writer.writeInt(this.iRet, 0);
        // A null array is omitted from the output. The reader's optional flag for tag 1 accepts
        // that absence.
        if (null != this.vData) {
            writer.writeArray(this.vData, 1);
        }

        writer.writeInt(this.iTotal, 2);
        // bEnd is always written, so a receiver gets an explicit false rather than a missing tag.
        writer.writeBoolean(this.bEnd, 3);
        writer.writeStructEnd();
    }

    static {
        cache_vData = new HTSCycle[]{new HTSCycle()};
    }
}
