/*
 * Pairs a date with an optional TsLevelCaUnuActTypeInfo array and encodes them as JCE tags 0 and
 * 1. readFrom and writeTo use the same tags in the same order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FCaTsLevelChanceData extends JceStruct {
    /**
     * A one-slot array, filled by the static block, that is passed to readArray on every decode.
     */
    static TsLevelCaUnuActTypeInfo[] cache_vecCaTsLevel = new TsLevelCaUnuActTypeInfo[1];
    public int iDate;
    public TsLevelCaUnuActTypeInfo[] vecCaTsLevel;

    /**
     * vecCaTsLevel starts null, so a default object encodes tag 0 only.
     */
    public FCaTsLevelChanceData() {
        this.iDate = 0;
        this.vecCaTsLevel = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder stringBuilder, int i) {
    }

    public FCaTsLevelChanceData(int iDate, TsLevelCaUnuActTypeInfo[] vecCaTsLevel) {
        this.iDate = iDate;
        this.vecCaTsLevel = vecCaTsLevel;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // beginRead must come before the tag reads, and the double-precision copy follows them.
        jceInputStream.beginRead();
        this.iDate = jceInputStream.readInt(this.iDate, 0, false);
        // The read at tag 1 pairs with writeArray(..., 1) in writeTo.
        this.vecCaTsLevel = jceInputStream.readArray(cache_vecCaTsLevel, 1, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.iDate, 0);
        // A null array omits tag 1.
        if (this.vecCaTsLevel != null) {
            jceOutputStream.writeArray(this.vecCaTsLevel, 1);
        }
        jceOutputStream.endWrite();
    }

    static {
        cache_vecCaTsLevel[0] = new TsLevelCaUnuActTypeInfo();
    }
}
