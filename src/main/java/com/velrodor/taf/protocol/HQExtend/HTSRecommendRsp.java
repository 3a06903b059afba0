/*
 * A response made of three HRecommend arrays under tags 0, 1 and 2, read and written in the same
 * order. Each array is decoded through its own static one-element prototype. writeTo skips any
 * array that is null, so that tag is absent on the wire while the other arrays are still written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSRecommendRsp extends JceStruct {
    public HRecommend[] vTS = null;

    public HRecommend[] vSB = null;

    public HRecommend[] vDZ = null;

    public HTSRecommendRsp() {
    }

    public HTSRecommendRsp(HRecommend[] vTS, HRecommend[] vSB, HRecommend[] vDZ) {
        this.vTS = vTS;
        this.vSB = vSB;
        this.vDZ = vDZ;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // readArray gets the prototype, not the field, because the field starts null and holds no
        // element to take the type from.
        this.vTS = _is.readArray(vTSCache, 0, false);
        this.vSB = _is.readArray(vSBCache, 1, false);
        this.vDZ = _is.readArray(vDZCache, 2, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.vTS) {
            _os.writeArray(this.vTS, 0);
        }
        if (null != this.vSB) {
            _os.writeArray(this.vSB, 1);
        }
        if (null != this.vDZ) {
            _os.writeArray(this.vDZ, 2);
        }
        _os.endWrite();
    }

    // prototype elements used when deserializing the arrays
    static HRecommend[] vTSCache;

    static {
        // Each prototype array is built once at class load and shared by all instances of this
        // type; it is passed only as a type template.
        vTSCache = new HRecommend[1];
        vTSCache[0] = new HRecommend();
    }

    static HRecommend[] vSBCache;

    static {
        vSBCache = new HRecommend[1];
        vSBCache[0] = new HRecommend();
    }

    static HRecommend[] vDZCache;

    static {
        vDZCache = new HRecommend[1];
        vDZCache[0] = new HRecommend();
    }

}
