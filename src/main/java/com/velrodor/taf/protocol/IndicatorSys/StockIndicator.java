/*
 * Associates a StockInfo with an array of IndicatorUnit values, decoded and encoded under JCE tags
 * 1 and 2. The static prototypes tell the stream which classes to create, and writeTo writes each
 * field only when it is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockIndicator extends JceStruct {
    static StockInfo cache_stStock;
    static IndicatorUnit[] cache_vecIndicator;
    public StockInfo stStock;
    public IndicatorUnit[] vecIndicator;

    public StockIndicator() {
        this.stStock = null;
        this.vecIndicator = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        this.stStock = (StockInfo) input.readStruct(StockIndicator.cache_stStock, 1, false);
        // The single prototype element sets the element class to IndicatorUnit; the precision
        // setting recorded next lets a later re-encoding use the same setting.
        this.vecIndicator = input.readArray(StockIndicator.cache_vecIndicator, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stStock != null) {
            output.writeStruct(this.stStock, 1);
        }
        if (this.vecIndicator != null) {
            output.writeArray(this.vecIndicator, 2);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    /**
     * The array reference is stored as passed, so later changes the caller makes to it show up in
     * what writeTo emits.
     */
    public StockIndicator(final StockInfo stStock, final IndicatorUnit[] vecIndicator) {
        this.stStock = stStock;
        this.vecIndicator = vecIndicator;
    }
    
    static {
        StockIndicator.cache_stStock = new StockInfo();
        StockIndicator.cache_vecIndicator = new IndicatorUnit[1];
        StockIndicator.cache_vecIndicator[0] = new IndicatorUnit();
    }
}
