/*
 * Pairs two FZDCurrent structs, the current one at tag 0 and the previous one at tag 1, and
 * serializes each one only when it is set.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public class FMarketZdData extends JceStruct {
    /**
     * readFrom hands these instances to readStruct so that it knows which struct type to read for
     * tags 0 and 1.
     */
    static FZDCurrent defaultCurrZD = new FZDCurrent();
    static FZDCurrent defaultPreZd = new FZDCurrent();
    public FZDCurrent currZD;
    public FZDCurrent preZd;

    public FMarketZdData() {
        this.currZD = null;
        this.preZd = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        FZDCurrent currZD = this.currZD;
        // Null members are skipped, so an object built with the no-argument constructor writes no
        // fields.
        if (currZD != null) {
            writer.writeStruct(currZD, 0);
        }
        FZDCurrent preZd = this.preZd;
        if (preZd != null) {
            writer.writeStruct(preZd, 1);
        }
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // The tags are read in ascending order, matching the order that writeTo used.
        currZD = (FZDCurrent) reader.readStruct(defaultCurrZD, 0, false);
        preZd = (FZDCurrent) reader.readStruct(defaultPreZd, 1, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public FMarketZdData(FZDCurrent currZD, FZDCurrent preZd) {
        this.currZD = currZD;
        this.preZd = preZd;
    }
}
