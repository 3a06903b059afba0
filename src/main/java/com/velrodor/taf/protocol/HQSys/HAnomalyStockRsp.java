/*
 * Holds a response made of an array of HAnomalyStockItem at tag 0 and a total count at tag 1.
 * readFrom and writeTo use the same tags in the same order, and a null array is skipped on write,
 * so such a message carries only tag 1.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAnomalyStockRsp extends JceStruct {
    public HAnomalyStockItem[] vData;
    public int iTotal;
    static HAnomalyStockItem[] cache_vData;

    public HAnomalyStockRsp() {
        this.vData = null;
        this.iTotal = 0;
    }

    public void display(StringBuilder sb, int level) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.vData = input.readArray(cache_vData, 0, false);
        this.iTotal = input.readInt(this.iTotal, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.vData != null) {
            output.writeArray(this.vData, 0);
        }
        output.writeInt(this.iTotal, 1);
        output.endWrite();
    }

    public HAnomalyStockRsp(HAnomalyStockItem[] data, int total) {
        this.vData = null;
        this.iTotal = 0;
        this.vData = data;
        this.iTotal = total;
    }

    static {
        // A one-element array holding a blank item is the type prototype readArray uses to build
        // elements at tag 0; it is static, so every instance shares it.
        HAnomalyStockItem item = new HAnomalyStockItem();
        cache_vData = new HAnomalyStockItem[1];
        cache_vData[0] = item;
    }
}
