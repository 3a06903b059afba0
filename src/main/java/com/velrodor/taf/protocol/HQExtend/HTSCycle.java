/*
 * Pairs an int date value with an array of HTSStockCycle records and serializes them as JCE tags 0
 * and 1. The array is decoded through a shared one-element template.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSCycle extends JceStruct {

    /**
     * Lone-element template that tells readArray the entry type for tag 1.
     */
    static HTSStockCycle[] cache_vData;
    public int lDate = 0;
    public HTSStockCycle[] vData = null;

    public HTSCycle() {
    }

    public HTSCycle(int lDate, HTSStockCycle[] vData) {
        this.lDate = lDate;
        this.vData = vData;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        this.lDate = reader.readInt(this.lDate, 0, false);
        // Each element of the array is built through HTSStockCycle's own readFrom.
        this.vData = reader.readArray(cache_vData, 1, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // The int is always written. The array follows only when it is non-null.
        writer.writeInt(this.lDate, 0);
        if (null != this.vData) {
            writer.writeArray(this.vData, 1);
        }

        writer.writeStructEnd();
    }

    static {
        cache_vData = new HTSStockCycle[]{new HTSStockCycle()};
    }
}
