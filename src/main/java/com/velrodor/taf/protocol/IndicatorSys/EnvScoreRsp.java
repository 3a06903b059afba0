/*
 * Response with an int date at tag 1, an array of EnvScore at tag 2 and an int dataStatus at tag
 * 3.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class EnvScoreRsp extends JceStruct {
    /**
     * One-element template array whose element, created in the static block below, tells readArray
     * the element type for tag 2. Class initialisation fills it before any readFrom can run.
     */
    static EnvScore[] cache_vScore = new EnvScore[1];
    public int dataStatus;
    public int date;
    public EnvScore[] vScore;

    static {
        cache_vScore[0] = new EnvScore();
    }

    public EnvScoreRsp() {
        this.date = 0;
        this.vScore = null;
        this.dataStatus = 0;
    }

    public EnvScoreRsp(int date, EnvScore[] vScore, int dataStatus) {
        this.date = 0;
        this.vScore = null;
        this.dataStatus = 0;
        this.date = date;
        this.vScore = vScore;
        this.dataStatus = dataStatus;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.date = jceInputStream.readInt(this.date, 1, false);
        this.vScore = jceInputStream.readArray(cache_vScore, 2, false);
        this.dataStatus = jceInputStream.readInt(this.dataStatus, 3, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.date, 1);
        // A null vScore writes no tag 2 at all. An empty but non-null array still goes through
        // writeArray.
        if (this.vScore != null) {
            jceOutputStream.writeArray(this.vScore, 2);
        }
        jceOutputStream.writeInt(this.dataStatus, 3);
        jceOutputStream.endWrite();
    }
}
