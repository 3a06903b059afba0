/*
 * Reports an int date and data status, a map from Integer keys to EnvScore values and one
 * AiAucEvaluationRsp as a JCE struct with tags 1 to 4. The ints are always written; the map and
 * the struct are skipped when null and decoded through static prototypes.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class MarketStyleScore extends JceStruct {
    static AiAucEvaluationRsp cache_envEvalueScore;
    /**
     * Prototype map holding a single entry, key 0 to a fresh EnvScore, whose entry gives readMap
     * its template.
     */
    static Map<Integer, EnvScore> cache_mEnvScore;
    public int date;
    public AiAucEvaluationRsp envEvalueScore;
    /**
     * These two initializers run before the constructor body, so the no-argument constructor
     * leaves dataStatus at 0 and mEnvScore null without setting them itself.
     */
    public int dataStatus = 0;
    public Map<Integer, EnvScore> mEnvScore = null;

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public MarketStyleScore() {
        this.date = 0;
        this.envEvalueScore = null;
    }

    public MarketStyleScore(int date, int dataStatus, Map<Integer, EnvScore> mEnvScore, AiAucEvaluationRsp envEvalueScore) {
        this.date = date;
        this.dataStatus = dataStatus;
        this.mEnvScore = mEnvScore;
        this.envEvalueScore = envEvalueScore;
    }

    static {
        HashMap<Integer, EnvScore> scores = new HashMap<>();
        cache_mEnvScore = scores;
        scores.put(0, new EnvScore());
        cache_envEvalueScore = new AiAucEvaluationRsp();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.date = reader.readInt(this.date, 1, false);
        this.dataStatus = reader.readInt(this.dataStatus, 2, false);
        this.mEnvScore = reader.readMap(cache_mEnvScore, 3, false);
        this.envEvalueScore = (AiAucEvaluationRsp) reader.readStruct(cache_envEvalueScore, 4, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        writer.writeInt(this.date, 1);
        writer.writeInt(this.dataStatus, 2);
        Map<Integer, EnvScore> mEnvScore = this.mEnvScore;
        if (mEnvScore != null) {
            // With the default null map, tag 3 is absent from the output and only tags 1, 2 and,
            // if set, 4 appear.
            writer.writeMap(mEnvScore, 3);
        }
        AiAucEvaluationRsp envEvalueScore = this.envEvalueScore;
        if (envEvalueScore != null) {
            writer.writeStruct(envEvalueScore, 4);
        }
        writer.endWrite();
    }
}
