/*
 * A flat record of an int, three strings, a double and a byte under tags 0 to 5. readFrom keeps
 * the current values of m, f and t as fallbacks for missing tags, while the string reads take no
 * fallback. writeTo emits every field in tag order and skips only null strings. It has no nested
 * structs, so it needs no static prototypes.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSStockCycle extends JceStruct {
    public int m = 0;

    public String c = "";

    public String n = "";

    public double f = 0;

    public String s = "";

    public byte t = 0;

    public HTSStockCycle() {
    }

    public HTSStockCycle(int m, String c, String n, double f, String s, byte t) {
        this.m = m;
        this.c = c;
        this.n = n;
        this.f = f;
        this.s = s;
        this.t = t;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.m = _is.readInt(this.m, 0, false);
        this.c = _is.readString(1, false);
        this.n = _is.readString(2, false);
        // Tag 3 is read and written as a double on both sides; changing the type on one side only
        // would stop the struct from reading back what it wrote.
        this.f = _is.readDouble(this.f, 3, false);
        this.s = _is.readString(4, false);
        this.t = _is.readByte(this.t, 5, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.m, 0);
        if (null != this.c) {
            _os.writeString(this.c, 1);
        }
        if (null != this.n) {
            _os.writeString(this.n, 2);
        }
        _os.writeDouble(this.f, 3);
        if (null != this.s) {
            _os.writeString(this.s, 4);
        }
        // t is a byte, so both its fallback and its written value stay within -128 to 127.
        _os.writeByte(this.t, 5);
        _os.endWrite();
    }

}
