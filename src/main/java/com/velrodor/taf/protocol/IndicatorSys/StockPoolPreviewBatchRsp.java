/*
 * Holds an array of StockPoolPreviewRsp results as a JCE struct, with its single field at tag 1.
 * writeTo omits the array when it is null, and readFrom reads it as an optional tag.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockPoolPreviewBatchRsp extends JceStruct {
    public StockPoolPreviewRsp[] vData = null;

    public StockPoolPreviewBatchRsp() {
    }

    public void display(StringBuilder builder, int level) {
    }

    /**
     * This is the prototype array for readArray. The static block fills slot 0 with an empty
     * StockPoolPreviewRsp so the reader can build elements of that type.
     */
    static StockPoolPreviewRsp[] vDataDefault = new StockPoolPreviewRsp[1];

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vData) {
            // Tags here start at 1, not 0, so any peer must use tag 1 for this array.
            output.writeArray(this.vData, 1);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.vData = input.readArray(vDataDefault, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        StockPoolPreviewRsp rsp = new StockPoolPreviewRsp();
        vDataDefault[0] = rsp;
    }

    public StockPoolPreviewBatchRsp(StockPoolPreviewRsp[] vData) {
        this.vData = vData;
    }
}
