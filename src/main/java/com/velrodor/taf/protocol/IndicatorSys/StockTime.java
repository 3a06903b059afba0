/*
 * Associates a StockInfo, written at tag 1 only when non-null, with an int iTime at tag 2 that is
 * always written. readFrom mirrors that order and treats both tags as optional.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockTime extends JceStruct {
    public StockInfo stStock = null;
    public int iTime = 0;

    public StockTime() {
    }

    public void display(StringBuilder builder, int level) {
    }

    /**
     * This prototype for readStruct is created in the static block when the class loads.
     */
    static StockInfo stStockDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stStock) {
            output.writeStruct(this.stStock, 1);
        }
        output.writeInt(this.iTime, 2);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stStock = (StockInfo) input.readStruct(stStockDefault, 1, false);
        // If tag 2 is absent, iTime keeps its current value, which is 0 on a freshly constructed
        // object.
        this.iTime = input.readInt(this.iTime, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        stStockDefault = new StockInfo();
    }

    public StockTime(StockInfo stStock, int iTime) {
        this.stStock = stStock;
        this.iTime = iTime;
    }
}
