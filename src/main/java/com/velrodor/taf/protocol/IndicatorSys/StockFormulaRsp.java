/*
 * Wraps one optional array of IndicatorSet under tag 1, decoded through a one-element prototype
 * array and encoded only when the array is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockFormulaRsp extends JceStruct {
    static IndicatorSet[] cache_vecIndicatorSet;
    public IndicatorSet[] vecIndicatorSet;

    public StockFormulaRsp() {
        this.vecIndicatorSet = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        // The prototype's element tells readArray to build IndicatorSet objects for tag 1.
        this.vecIndicatorSet = input.readArray(StockFormulaRsp.cache_vecIndicatorSet, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        // A null array writes nothing, so after the no-arg constructor the encoded body carries no
        // fields.
        if (this.vecIndicatorSet != null) {
            output.writeArray(this.vecIndicatorSet, 1);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    public StockFormulaRsp(final IndicatorSet[] vecIndicatorSet) {
        this.vecIndicatorSet = vecIndicatorSet;
    }

    static {
        StockFormulaRsp.cache_vecIndicatorSet = new IndicatorSet[1];
        StockFormulaRsp.cache_vecIndicatorSet[0] = new IndicatorSet();
    }
}
