/*
 * Bundles a StockInfo and a FinData as two optional nested structs under tags 1 and 2 for JCE
 * decoding and encoding. readFrom uses the static prototypes to know which struct classes to
 * build, and writeTo leaves out whichever of the two is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockFinData extends JceStruct {
    static StockInfo cache_stStock;
    static FinData cache_finData;
    public StockInfo stStock;
    public FinData finData;

    /**
     * Both fields start null, so encoding a freshly built instance writes no tags at all.
     */
    public StockFinData() {
        this.stStock = null;
        this.finData = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        this.stStock = (StockInfo) input.readStruct(StockFinData.cache_stStock, 1, false);
        this.finData = (FinData) input.readStruct(StockFinData.cache_finData, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stStock != null) {
            output.writeStruct(this.stStock, 1);
        }
        if (this.finData != null) {
            output.writeStruct(this.finData, 2);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    /**
     * Stores both references as passed, so changes the caller later makes to either struct show up
     * in what writeTo emits.
     */
    public StockFinData(final StockInfo stStock, final FinData finData) {
        this.stStock = stStock;
        this.finData = finData;
    }
    
    static {
        StockFinData.cache_stStock = new StockInfo();
        StockFinData.cache_finData = new FinData();
    }
}
