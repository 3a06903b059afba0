/*
 * Holds one date, a description string and three score maps keyed by integer or string, and
 * converts them to and from the tagged stream format. readFrom and writeTo walk tags 1 to 5 in the
 * same order. writeTo leaves out each reference field that is null, while date is always written.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class ModifyScore extends JceStruct {

    /**
     * @number: 1
     * @type: int 时间
     * @description: null
     */
    public int date = 0;

    /**
     * @number: 2
     * @type: string
     * @description: null
     */
    public String scoreDesc = "";

    /**
     * @number: 3
     * @type: map<int, struct EnvAddScore> 环境评分
     * @description: null
     */
    public Map<Integer, EnvAddScore> mEnvAddScore = null;

    /**
     * @number: 4
     * @type: map<string, struct DirectionAddScore> 板块评分
     * @description: null
     */
    public Map<String, DirectionAddScore> mDirAddScore = null;

    /**
     * @number: 5
     * @type: map<string, struct StockAddScore> 股票评分
     * @description: null
     */
    public Map<String, StockAddScore> mStockAddScore = null;

    public ModifyScore() {
    }

    public ModifyScore(int date, String scoreDesc, Map<Integer, EnvAddScore> mEnvAddScore, Map<String, DirectionAddScore> mDirAddScore, Map<String, StockAddScore> mStockAddScore) {
        this.date = date;
        this.scoreDesc = scoreDesc;
        this.mEnvAddScore = mEnvAddScore;
        this.mDirAddScore = mDirAddScore;
        this.mStockAddScore = mStockAddScore;
    }

    /**
     * Each sample map holds one placeholder entry so the reader can see both the key type and the
     * value type expected at tags 3, 4 and 5; the key 0 and the empty-string keys stand only for
     * the key types.
     */
    static Map<Integer, EnvAddScore> cache_mEnvAddScore = new HashMap<>();
    static Map<String, DirectionAddScore> cache_mDirAddScore;
    static Map<String, StockAddScore> cache_mStockAddScore;

    static {
        cache_mEnvAddScore.put(0, new EnvAddScore());

        // The two string-keyed samples are filled inside the static block, which runs after the
        // cache_mEnvAddScore initializer, so all three samples are ready before any readFrom call.
        cache_mDirAddScore = new HashMap<>();
        cache_mDirAddScore.put("", new DirectionAddScore());

        cache_mStockAddScore = new HashMap<>();
        cache_mStockAddScore.put("", new StockAddScore());
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Passing date as the fallback keeps 0 on a fresh object, or the earlier value on a reused
        // one, when tag 1 is absent.
        date =  _is.readInt(date, 1, false);
        // Unlike the int read, readString takes no fallback argument, so the field's default empty
        // string is not handed to the reader here.
        scoreDesc =  _is.readString(2, false);
        mEnvAddScore = _is.readMap(cache_mEnvAddScore, 3, false);
        mDirAddScore = _is.readMap(cache_mDirAddScore, 4, false);
        mStockAddScore = _is.readMap(cache_mStockAddScore, 5, false);
        // Keeping the stream's double precision lets writeTo apply the same setting when this
        // object is written again.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(date, 1);
        // A null description or map writes no tag, so a reader of that output sees the field as
        // missing.
        if (scoreDesc != null) {
            _os.writeString(scoreDesc, 2);
        }
        if (mEnvAddScore != null) {
            _os.writeMap(mEnvAddScore, 3);
        }
        if (mDirAddScore != null) {
            _os.writeMap(mDirAddScore, 4);
        }
        if (mStockAddScore != null) {
            _os.writeMap(mStockAddScore, 5);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {}
}
