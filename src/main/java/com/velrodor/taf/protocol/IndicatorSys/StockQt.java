/*
 * Pairs a StockInfo at tag 1 with a DynamiHq at tag 2 as one JCE struct. Each nested struct is
 * written only when non-null. Each is read back as an optional tag, using a static prototype
 * instance.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockQt extends JceStruct {
    public StockInfo stStock = null;
    public DynamiHq stQt = null;

    public StockQt() {
    }

    public void display(StringBuilder builder, int level) {
    }

    /**
     * These prototypes tell readStruct what to instantiate. stStockDefault is created inline and
     * stQtDefault in the static block, and both exist before any read can run.
     */
    static StockInfo stStockDefault = new StockInfo();
    static DynamiHq stQtDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stStock) {
            output.writeStruct(this.stStock, 1);
        }
        if (null != this.stQt) {
            output.writeStruct(this.stQt, 2);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        // The cast relies on readStruct returning an instance built from stStockDefault.
        this.stStock = (StockInfo) input.readStruct(stStockDefault, 1, false);
        this.stQt = (DynamiHq) input.readStruct(stQtDefault, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        stQtDefault = new DynamiHq();
    }

    public StockQt(StockInfo stStock, DynamiHq stQt) {
        this.stStock = stStock;
        this.stQt = stQt;
    }
}
