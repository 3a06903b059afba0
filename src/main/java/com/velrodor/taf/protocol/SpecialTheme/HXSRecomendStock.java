/*
 * Pairs a stock struct with a price and a change value, both doubles, for encoding under tags 0 to
 * 2. The stock is the only field skipped on write when null. The two doubles are always written
 * and are read back from tags 1 and 2, with their current values passed in.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HXSRecomendStock extends JceStruct {
    static HStock cache_stock;
    public HStock stock;
    public double dChg;
    public double dPrice;

    public HXSRecomendStock() {
        this.stock = null;
        this.dPrice = 0.0;
        this.dChg = 0.0;
    }

    /**
     * Arguments run stock, price, change, matching tags 0, 1 and 2, while the fields are declared
     * with dChg before dPrice.
     */
    public HXSRecomendStock(HStock stock, double dPrice, double dChg) {
        this.stock = stock;
        this.dPrice = dPrice;
        this.dChg = dChg;
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(_jce_double_precision_);
        if (this.stock != null) {
            output.writeStruct(this.stock, 0);
        }
        output.writeDouble(this.dPrice, 1);
        output.writeDouble(this.dChg, 2);
        output.endWrite();
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        // cache_stock, created once in the static block, tells readStruct which struct type tag 0
        // holds.
        this.stock = (HStock) input.readStruct(cache_stock, 0, false);
        this.dPrice = input.readDouble(this.dPrice, 1, false);
        this.dChg = input.readDouble(this.dChg, 2, false);
        _jce_double_precision_ = input.endRead();
    }

    static {
        cache_stock = new HStock();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
