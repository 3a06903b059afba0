/*
 * Carries a market, a code, a name and an array of HQtExtend entries, and reads and writes them as
 * a JCE struct under tags 0 to 3. writeTo leaves out null references, and readFrom falls back to
 * the current value for the market.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStrongSubTC extends JceStruct {

    /**
     * Single-element template shared by all instances. readArray uses it to decode the HQtExtend
     * entries under tag 3.
     */
    static HQtExtend[] cache_vData;
    public int market = -1;
    public String code = "";
    public String name = "";
    public HQtExtend[] vData = null;

    public HStrongSubTC() {
    }

    public HStrongSubTC(int market, String code, String name, HQtExtend[] vData) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.vData = vData;
    }


    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        this.market = reader.readInt(this.market, 0, false);
        this.code = reader.readString(1, false);
        this.name = reader.readString(2, false);
        // If tag 3 is missing, the result comes straight from readArray. No prior vData value is
        // passed as a fallback.
        this.vData = reader.readArray(cache_vData, 3, false);
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        writer.writeInt(this.market, 0);
        // Skipping null strings means the reader must tolerate tags 1 and 2 being absent, which is
        // why they are read as optional.
        if (null != this.code) {
            writer.writeString(this.code, 1);
        }

        if (null != this.name) {
            writer.writeString(this.name, 2);
        }

        if (null != this.vData) {
            writer.writeArray(this.vData, 3);
        }

        writer.writeStructEnd();
    }

    static {
        // Builds the array template once at class load.
        cache_vData = new HQtExtend[]{new HQtExtend()};
    }
}
