/*
 * Carries three int fields and an array of IndexStockInfo entries as one JCE struct, serialized
 * under numbered tags. readFrom and writeTo must use the same tag for each field; tag 4 is used by
 * neither, so the array sits at tag 5 on both sides.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndexStockList extends JceStruct {
    static int cache_eBusType;
    /**
     * One-element array built in the static block; its single instance is the template handed to
     * readArray when decoding tag 5.
     */
    static IndexStockInfo[] cache_vStock;
    public int eBusType;
    public int iDate;
    public int iType;
    public IndexStockInfo[] vStock;

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public IndexStockList() {
        this.eBusType = 0;
        this.iType = 0;
        this.iDate = 0;
        this.vStock = null;
    }

    public IndexStockList(int eBusType, int iType, int iDate, IndexStockInfo[] vStock) {
        this.eBusType = eBusType;
        this.iType = iType;
        this.iDate = iDate;
        this.vStock = vStock;
    }

    static {
        IndexStockInfo[] stocks = new IndexStockInfo[1];
        cache_vStock = stocks;
        stocks[0] = new IndexStockInfo();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // Each int read is given the field's current value as its default argument, so a new
        // instance hands over the zeros set by the no-argument constructor.
        this.eBusType = reader.readInt(this.eBusType, 1, false);
        this.iType = reader.readInt(this.iType, 2, false);
        this.iDate = reader.readInt(this.iDate, 3, false);
        this.vStock = reader.readArray(cache_vStock, 5, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        writer.writeInt(this.eBusType, 1);
        writer.writeInt(this.iType, 2);
        writer.writeInt(this.iDate, 3);
        IndexStockInfo[] vStock = this.vStock;
        // A null array is left out of the output entirely, while the three ints are always
        // written, even when zero.
        if (vStock != null) {
            writer.writeArray(vStock, 5);
        }
        writer.endWrite();
    }
}
