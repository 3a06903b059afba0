/*
 * Response holding an array of NiuSanHoldStockInfo records under tag 1. readFrom passes a
 * one-element static array whose single element tells the stream the element type. writeTo omits
 * the tag only when the array is null, so an empty array and a null array encode differently.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class NiuSanHoldDetailRsp extends JceStruct {
    static NiuSanHoldStockInfo[] cache_vHoldStockInfo;

    public NiuSanHoldStockInfo[] vHoldStockInfo = null;

    public NiuSanHoldDetailRsp() {
    }

    public NiuSanHoldDetailRsp(NiuSanHoldStockInfo[] vHoldStockInfo) {
        this.vHoldStockInfo = vHoldStockInfo;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // The array returned by the stream replaces the field.
        this.vHoldStockInfo = input.readArray(NiuSanHoldDetailRsp.cache_vHoldStockInfo, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.vHoldStockInfo != null) {
            output.writeArray(this.vHoldStockInfo, 1);
        }

        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }

    static {
        // One element is enough to give the element type. It must be a real instance, not null,
        // hence the assignment on the next line.
        NiuSanHoldDetailRsp.cache_vHoldStockInfo = new NiuSanHoldStockInfo[1];
        NiuSanHoldDetailRsp.cache_vHoldStockInfo[0] = new NiuSanHoldStockInfo();
    }
}
