/*
 * Pairs an HStockID with an array of HTSHisUnit records and reads and writes them as JCE tags 0
 * and 1. Both fields are references, so writeTo emits each one only when it is set, and readFrom
 * decodes them through static templates.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HTSHisRankInfo extends JceStruct {

    /**
     * Template for the nested stock at tag 0, built once in the static block.
     */
    static HStockID cache_stock;
    static HTSHisUnit[] cache_vData;
    public HStockID stock = null;
    public HTSHisUnit[] vData = null;

    public HTSHisRankInfo() {
    }

    public HTSHisRankInfo(HStockID stock, HTSHisUnit[] vData) {
        this.stock = stock;
        this.vData = vData;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // Tag 0 holds a nested struct, while tag 1 holds an array of structs. Each uses its own
        // kind of template.
        this.stock = (HStockID) reader.readStruct(cache_stock, 0, false);
        this.vData = reader.readArray(cache_vData, 1, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        // With both fields null, the written struct holds only its begin and end markers.
        if (null != this.stock) {
            writer.writeStruct(this.stock, 0);
        }

        if (null != this.vData) {
            writer.writeArray(this.vData, 1);
        }

        writer.writeStructEnd();
    }

    static {
        // Builds the array template with its single HTSHisUnit element at class load.
        cache_stock = new HStockID();
        cache_vData = new HTSHisUnit[]{new HTSHisUnit()};
    }
}
