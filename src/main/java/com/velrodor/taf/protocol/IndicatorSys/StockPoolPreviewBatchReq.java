/*
 * Carries a batch stock-pool preview request as a JCE struct. writeTo emits the header at tag 0,
 * an array of business types at tag 1, the preview type at tag 2 and the stock codes at tag 3.
 * readFrom reads the same tags in the same ascending order. Null references are left out on write,
 * and every tag is read as optional.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 选股池预览请求
 */
public final class StockPoolPreviewBatchReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public IndexBusTypeInfo[] vType = null;
    public int ePreviewType = 0;
    public String[] vStock = null;

    public StockPoolPreviewBatchReq() {
    }

    public void display(StringBuilder builder, int level) {
    }

    /**
     * These are static prototypes, filled once by the static block before any read runs. They are
     * passed to readStruct and the array readers so that each reader knows what to build.
     */
    static IndexHeaderInfo stHeaderDefault;
    static IndexBusTypeInfo[] vTypeDefault;
    static int ePreviewTypeDefault;
    static String[] vStockDefault;

    public void writeTo(JceOutputStream output) {
        // Precision is set on the stream before any field is written. readFrom copies the stream's
        // setting back into the struct after the last read.
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stHeader) {
            output.writeStruct(this.stHeader, 0);
        }
        if (null != this.vType) {
            output.writeArray(this.vType, 1);
        }
        output.writeInt(this.ePreviewType, 2);
        if (null != this.vStock) {
            output.writeArray(this.vStock, 3);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stHeader = (IndexHeaderInfo) input.readStruct(stHeaderDefault, 0, false);
        this.vType = input.readArray(vTypeDefault, 1, false);
        // The current value is passed as the fallback, so a missing tag 2 leaves ePreviewType
        // unchanged, which is 0 on a fresh object.
        this.ePreviewType = input.readInt(this.ePreviewType, 2, false);
        this.vStock = input.readStringArray(vStockDefault, 3, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        stHeaderDefault = new IndexHeaderInfo();
        // A one-element array whose entry is an empty IndexBusTypeInfo gives readArray the element
        // type for tag 1.
        vTypeDefault = new IndexBusTypeInfo[1];
        IndexBusTypeInfo info = new IndexBusTypeInfo();
        vTypeDefault[0] = info;
        ePreviewTypeDefault = 0;
        vStockDefault = new String[1];
        vStockDefault[0] = "";
    }

    public StockPoolPreviewBatchReq(IndexHeaderInfo stHeader, IndexBusTypeInfo[] vType, int ePreviewType, String[] vStock) {
        this.stHeader = stHeader;
        this.vType = vType;
        this.ePreviewType = ePreviewType;
        this.vStock = vStock;
    }
}
