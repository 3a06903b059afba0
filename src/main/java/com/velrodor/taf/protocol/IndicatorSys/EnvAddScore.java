/*
 * Carries an envType code and two doubles, recentAdd and aucAdd, and serializes them as JCE tags
 * 1, 2 and 3 in that order.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class EnvAddScore extends JceStruct {
    public double aucAdd;
    public int envType;
    public double recentAdd;

    public EnvAddScore() {
        this.envType = 0;
        this.recentAdd = 0.0d;
        this.aucAdd = 0.0d;
    }

    public EnvAddScore(int envType, double recentAdd, double aucAdd) {
        this.envType = 0;
        this.recentAdd = 0.0d;
        this.aucAdd = 0.0d;
        this.envType = envType;
        this.recentAdd = recentAdd;
        this.aucAdd = aucAdd;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        // No read is required, so each one passes the field's current value as the fallback for an
        // absent tag. The stream's double precision is then kept so that a later writeTo reuses
        // it.
        jceInputStream.beginRead();
        this.envType = jceInputStream.readInt(this.envType, 1, false);
        this.recentAdd = jceInputStream.readDouble(this.recentAdd, 2, false);
        this.aucAdd = jceInputStream.readDouble(this.aucAdd, 3, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        // Precision is set before the first writeDouble so that both doubles use it. These tag
        // numbers must stay equal to the ones readFrom uses.
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.envType, 1);
        jceOutputStream.writeDouble(this.recentAdd, 2);
        jceOutputStream.writeDouble(this.aucAdd, 3);
        jceOutputStream.endWrite();
    }
}
