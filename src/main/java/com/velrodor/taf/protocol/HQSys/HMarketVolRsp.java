/*
 * Wraps a type number at tag 0 and an array of HMarketVolInfo records at tag 1; writeTo always
 * writes the number and skips a null array, and readFrom reads the same two tags back.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HMarketVolRsp extends JceStruct {
    public int iType;
    public HMarketVolInfo[] vData;

    public HMarketVolRsp() {
        this.iType = 0;
        this.vData = null;
    }

    public void display(StringBuilder sb, int level) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.iType = input.readInt(this.iType, 0, false);
        this.vData = input.readArray(cache_vData, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.iType, 0);
        if (this.vData != null) {
            output.writeArray(this.vData, 1);
        }
        output.endWrite();
    }

    public HMarketVolRsp(int iType, HMarketVolInfo[] vData) {
        this.iType = 0;
        this.vData = null;
        this.iType = iType;
        this.vData = vData;
    }

    static {
        // Assigns the prototype declared at the bottom of the class; its single blank
        // HMarketVolInfo tells readArray which element type to build for tag 1.
        cache_vData = new HMarketVolInfo[] {
            new HMarketVolInfo()
        };
    }

    static HMarketVolInfo[] cache_vData;
}
