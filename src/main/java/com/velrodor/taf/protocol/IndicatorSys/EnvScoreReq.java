/*
 * Request carrying an IndexHeaderInfo header at tag 1 and an int date at tag 2.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class EnvScoreReq extends JceStruct {
    /**
     * Shared template instance handed to readStruct so the stream knows which struct type to build
     * for tag 1. It is static, so every EnvScoreReq reads against the same object.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    public int date;
    public IndexHeaderInfo stHeader;

    public EnvScoreReq() {
        this.stHeader = null;
        this.date = 0;
    }

    public EnvScoreReq(IndexHeaderInfo stHeader, int date) {
        this.stHeader = null;
        this.date = 0;
        this.stHeader = stHeader;
        this.date = date;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(cache_stHeader, 1, false);
        this.date = jceInputStream.readInt(this.date, 2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // A null header is skipped rather than written. date is always written, as 0 when unset.
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 1);
        }
        jceOutputStream.writeInt(this.date, 2);
        jceOutputStream.endWrite();
    }
}
