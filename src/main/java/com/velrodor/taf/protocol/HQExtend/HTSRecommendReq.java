/*
 * A request with a header, a date and three size counts, serialized under tags 0 to 4. The three
 * sizes start at 4, 1 and 1. readFrom passes each field's current value as its fallback, so those
 * defaults stand when a tag is absent. writeTo always emits tags 1 to 4 and leaves out tag 0 when
 * the header is null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSRecommendReq extends JceStruct {
    public HHeaderInfo stHeader = null;

    public int iDate = 0;

    public int iTSSize = 4;

    public int iSBSize = 1;

    public int iDZSize = 1;

    public HTSRecommendReq() {
    }

    public HTSRecommendReq(HHeaderInfo stHeader, int iDate, int iTSSize, int iSBSize, int iDZSize) {
        this.stHeader = stHeader;
        this.iDate = iDate;
        this.iTSSize = iTSSize;
        this.iSBSize = iSBSize;
        this.iDZSize = iDZSize;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // The shared static prototype supplies the type, and readStruct's result is cast and
        // stored in the field.
        this.stHeader = (HHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        this.iDate = _is.readInt(this.iDate, 1, false);
        // A new instance read from a stream carrying only tags 0 and 1 ends with iTSSize 4,
        // iSBSize 1 and iDZSize 1.
        this.iTSSize = _is.readInt(this.iTSSize, 2, false);
        this.iSBSize = _is.readInt(this.iSBSize, 3, false);
        this.iDZSize = _is.readInt(this.iDZSize, 4, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stHeader) {
            _os.writeStruct(this.stHeader, 0);
        }
        // Emitted even when 0, so tag 1 is always present in the output.
        _os.writeInt(this.iDate, 1);
        _os.writeInt(this.iTSSize, 2);
        _os.writeInt(this.iSBSize, 3);
        _os.writeInt(this.iDZSize, 4);
        _os.endWrite();
    }

    // prototype used when deserializing the nested struct
    static HHeaderInfo stHeaderCache;

    static {
        stHeaderCache = new HHeaderInfo();
    }

}
