/*
 * Request carrying a header struct and an int id. The header goes under tag 1 and the id under tag
 * 2. The static cache_stHeader, built in the static initializer, gives readFrom the struct type
 * for tag 1. writeTo leaves tag 1 out when stHeader is null but always writes the id, 0 included.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class NiuSanHoldDetailReq extends JceStruct {
    static IndexHeaderInfo cache_stHeader;

    public IndexHeaderInfo stHeader = null;

    public int niuSanId = 0;

    public NiuSanHoldDetailReq() {
    }

    public NiuSanHoldDetailReq(IndexHeaderInfo stHeader, int niuSanId) {
        this.stHeader = stHeader;
        this.niuSanId = niuSanId;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // The header uses tag 1 here, while NiuSanSummaryListReq and PublishIndexReq put theirs at
        // tag 0. Each class must keep the tag its peer expects.
        this.stHeader = (IndexHeaderInfo) input.readStruct(NiuSanHoldDetailReq.cache_stHeader, 1, false);
        this.niuSanId = input.readInt(this.niuSanId, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            output.writeStruct(this.stHeader, 1);
        }

        output.writeInt(this.niuSanId, 2);
        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }

    static {
        NiuSanHoldDetailReq.cache_stHeader = new IndexHeaderInfo();
    }
}
