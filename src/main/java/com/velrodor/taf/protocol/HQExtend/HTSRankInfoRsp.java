/*
 * A response holding a total count, one nested HTSHisRankInfo and an int that defaults to 10,
 * encoded as tags 0 to 2. readFrom builds the nested struct from a shared static prototype.
 * writeTo always writes tags 0 and 2 and omits tag 1 when data is null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSRankInfoRsp extends JceStruct {
    public int iTotal = 0;

    public HTSHisRankInfo data = null;

    /**
     * This value is the fallback passed in readFrom, so a response read without tag 2 keeps 10,
     * not 0.
     */
    public int iOnTop = 10;

    public HTSRankInfoRsp() {
    }

    public HTSRankInfoRsp(int iTotal, HTSHisRankInfo data, int iOnTop) {
        this.iTotal = iTotal;
        this.data = data;
        this.iOnTop = iOnTop;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.iTotal = _is.readInt(this.iTotal, 0, false);
        // dataCache only tells readStruct what type to create; the decoded object is what gets
        // assigned here.
        this.data = (HTSHisRankInfo) _is.readStruct(dataCache, 1, false);
        this.iOnTop = _is.readInt(this.iOnTop, 2, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.iTotal, 0);
        if (null != this.data) {
            _os.writeStruct(this.data, 1);
        }
        _os.writeInt(this.iOnTop, 2);
        _os.endWrite();
    }

    // prototype used when deserializing the nested struct
    static HTSHisRankInfo dataCache;

    static {
        dataCache = new HTSHisRankInfo();
    }

}
