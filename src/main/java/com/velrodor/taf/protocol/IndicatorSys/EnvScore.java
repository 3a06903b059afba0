/*
 * Holds one scored entry: an envType code, an envName string and three doubles (score, scoreChg,
 * recentScore), serialized as JCE tags 1 to 5 in that order. readFrom and writeTo walk the same
 * tags. The double precision read from the stream is kept on the instance and reapplied when
 * writing.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class EnvScore extends JceStruct {
    public String envName;
    public int envType;
    public double recentScore;
    public double score;
    public double scoreChg;

    public EnvScore() {
        this.envType = 0;
        this.envName = "";
        this.score = 0.0d;
        this.scoreChg = 0.0d;
        this.recentScore = 0.0d;
    }

    /**
     * envName is stored exactly as passed, null included; the defaults assigned first are all
     * overwritten.
     */
    public EnvScore(int envType, String envName, double score, double scoreChg, double recentScore) {
        this.envType = 0;
        this.envName = "";
        this.score = 0.0d;
        this.scoreChg = 0.0d;
        this.recentScore = 0.0d;
        this.envType = envType;
        this.envName = envName;
        this.score = score;
        this.scoreChg = scoreChg;
        this.recentScore = recentScore;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.envType = jceInputStream.readInt(this.envType, 1, false);
        // Unlike the numeric reads, the string read passes no current value as a fallback.
        this.envName = jceInputStream.readString(2, false);
        this.score = jceInputStream.readDouble(this.score, 3, false);
        this.scoreChg = jceInputStream.readDouble(this.scoreChg, 4, false);
        this.recentScore = jceInputStream.readDouble(this.recentScore, 5, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.envType, 1);
        // A null envName is left out of the output, so tag 2 is simply absent for the reader. The
        // other four fields are always written.
        String envName = this.envName;
        if (envName != null) {
            jceOutputStream.writeString(envName, 2);
        }
        jceOutputStream.writeDouble(this.score, 3);
        jceOutputStream.writeDouble(this.scoreChg, 4);
        jceOutputStream.writeDouble(this.recentScore, 5);
        jceOutputStream.endWrite();
    }
}
