/*
 * Response record with three nested score structs at tags 1 to 3, followed by three doubles and
 * four ints at tags 4 to 10, moved to and from the JCE tagged format. readFrom decodes in
 * ascending tag order and writeTo encodes in the same order. The nested structs are read through
 * the static template instances declared at the end of the class.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class AiDescDataRsp extends JceStruct {
    public AiMssScore recentScore;
    public AiMssScore aucScore;
    public AiMssScore preAucScore;
    public double aiAucEnvScore;
    public double preAiAucEnvScore;

    public double upRatio;

    public int ztNum;

    public int dtNum;

    public int preZtRedNum;

    public int preZtGreenNum;

    public AiDescDataRsp() {
        this.recentScore = null;
        this.aucScore = null;
        this.preAucScore = null;
        this.aiAucEnvScore = 0.0;
        this.preAiAucEnvScore = 0.0;
        this.upRatio = 0.0;
        this.ztNum = 0;
        this.dtNum = 0;
        this.preZtRedNum = 0;
        this.preZtGreenNum = 0;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Each nested score is read with its own static AiMssScore template; the three templates
        // are separate objects of the same type.
        this.recentScore = (AiMssScore) inputStream.readStruct(cache_recentScore, 1, false);
        this.aucScore = (AiMssScore) inputStream.readStruct(cache_aucScore, 2, false);
        this.preAucScore = (AiMssScore) inputStream.readStruct(cache_preAucScore, 3, false);
        // Numeric fields pass their current value as the default, so reading into an object that
        // already holds data keeps the old value for any tag the input lacks.
        this.aiAucEnvScore = inputStream.readDouble(this.aiAucEnvScore, 4, false);
        this.preAiAucEnvScore = inputStream.readDouble(this.preAiAucEnvScore, 5, false);
        this.upRatio = inputStream.readDouble(this.upRatio, 6, false);
        this.ztNum = inputStream.readInt(this.ztNum, 7, false);
        this.dtNum = inputStream.readInt(this.dtNum, 8, false);
        this.preZtRedNum = inputStream.readInt(this.preZtRedNum, 9, false);
        this.preZtGreenNum = inputStream.readInt(this.preZtGreenNum, 10, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        // Any of the three scores may be null; a null one is not written, so the receiver sees
        // that tag missing. The numeric fields below are different: writeTo calls their write
        // methods unconditionally, even when they are zero.
        AiMssScore recentScore = this.recentScore;
        if (recentScore != null) {
            outputStream.writeStruct(recentScore, 1);
        }
        AiMssScore aucScore = this.aucScore;
        if (aucScore != null) {
            outputStream.writeStruct(aucScore, 2);
        }
        AiMssScore preAucScore = this.preAucScore;
        if (preAucScore != null) {
            outputStream.writeStruct(preAucScore, 3);
        }
        outputStream.writeDouble(this.aiAucEnvScore, 4);
        outputStream.writeDouble(this.preAiAucEnvScore, 5);
        outputStream.writeDouble(this.upRatio, 6);
        outputStream.writeInt(this.ztNum, 7);
        outputStream.writeInt(this.dtNum, 8);
        outputStream.writeInt(this.preZtRedNum, 9);
        outputStream.writeInt(this.preZtGreenNum, 10);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public AiDescDataRsp(AiMssScore recentScore, AiMssScore aucScore, AiMssScore preAucScore, double aiAucEnvScore, double preAiAucEnvScore, double upRatio, int ztNum, int dtNum, int preZtRedNum, int preZtGreenNum) {
        this.recentScore = recentScore;
        this.aucScore = aucScore;
        this.preAucScore = preAucScore;
        this.aiAucEnvScore = aiAucEnvScore;
        this.preAiAucEnvScore = preAiAucEnvScore;
        this.upRatio = upRatio;
        this.ztNum = ztNum;
        this.dtNum = dtNum;
        this.preZtRedNum = preZtRedNum;
        this.preZtGreenNum = preZtGreenNum;
    }
    /**
     * Templates are created once at class load and shared by every instance; readStruct takes its
     * type information from them.
     */
    static AiMssScore cache_recentScore = new AiMssScore();
    static AiMssScore cache_aucScore = new AiMssScore();
    static AiMssScore cache_preAucScore = new AiMssScore();
}
