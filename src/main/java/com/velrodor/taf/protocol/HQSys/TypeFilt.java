/*
 * Holds a type filter, a type number at tag 0 and an array of subtype numbers at tag 1, and
 * converts it to and from the tagged binary form. It is the element type of JMarketsUpdateReq's
 * filter list.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TypeFilt extends JceStruct {
    public short shtType;
    public short[] vecSubType;

    /**
     * Static one-element prototype shared by all instances and passed to readShortArray.
     */
    static short[] cache_vecSubType = new short[1];

    static {
        cache_vecSubType[0] = (short) 0;
    }

    public TypeFilt() {
        this.shtType = 0;
        this.vecSubType = null;
    }

    @Override
    public void display(StringBuilder sb, int n) {

    }

    @Override
    public void readFrom(JceInputStream v) {
        v.startRead();
        shtType = v.readShort(shtType, 0, false);
        vecSubType = v.readShortArray(cache_vecSubType, 1, false);
        _jce_double_precision_ = v.endRead();
    }

    @Override
    public void writeTo(JceOutputStream v) {
        v.startWrite(_jce_double_precision_);
        v.writeShort(shtType, 0);
        // A null subtype array is omitted from the output, while the type number is written every
        // time, even when 0.
        if (vecSubType != null) {
            v.writeShortArray(vecSubType, 1);
        }
        v.endWrite();
    }

    public TypeFilt(short shtType, short[] vecSubType) {
        this.shtType = shtType;
        this.vecSubType = vecSubType;
    }
}
