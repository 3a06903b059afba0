/*
 * Holds one LltBlock with nine numeric values, eight doubles and one int, as a JCE struct with
 * tags 1 to 10. readFrom and writeTo walk the tags in the same constructor-parameter order, which
 * differs from the field declaration order, and the block at tag 1 is the only field that can be
 * left out of the output. Every numeric field is passed its current value as the readDouble or
 * readInt default.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class LltQcData extends JceStruct {
    /**
     * Prototype LltBlock from the static block, shared by every decode of tag 1.
     */
    static LltBlock cache_blk;
    public LltBlock blk;
    public double fQd;
    public double fZf;
    public double fZf10;
    public double fZtFde;
    public int ztNum;
    public double zf10RankScore;
    public double zfRankScore;
    public double ztFdeRankScore;
    public double ztNumRankScore;

    public LltQcData() {
        this.blk = null;
        this.fQd = 0.0d;
        this.fZf = 0.0d;
        this.fZtFde = 0.0d;
        this.ztNum = 0;
        this.ztFdeRankScore = 0.0d;
        this.ztNumRankScore = 0.0d;
        this.zfRankScore = 0.0d;
        this.fZf10 = 0.0d;
        this.zf10RankScore = 0.0d;
    }

    public LltQcData(LltBlock blk, double fQd, double fZf, double fZtFde, int ztNum, double ztFdeRankScore, double ztNumRankScore, double zfRankScore, double fZf10, double zf10RankScore) {
        this.blk = blk;
        this.fQd = fQd;
        this.fZf = fZf;
        this.fZtFde = fZtFde;
        this.ztNum = ztNum;
        this.ztFdeRankScore = ztFdeRankScore;
        this.ztNumRankScore = ztNumRankScore;
        this.zfRankScore = zfRankScore;
        this.fZf10 = fZf10;
        this.zf10RankScore = zf10RankScore;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.blk = (LltBlock) reader.readStruct(cache_blk, 1, false);
        this.fQd = reader.readDouble(this.fQd, 2, false);
        this.fZf = reader.readDouble(this.fZf, 3, false);
        this.fZtFde = reader.readDouble(this.fZtFde, 4, false);
        // ztNum at tag 5 is the one int among doubles at tags 2 to 10, so changing its type means
        // changing this call and the writeInt at tag 5 together.
        this.ztNum = reader.readInt(this.ztNum, 5, false);
        this.ztFdeRankScore = reader.readDouble(this.ztFdeRankScore, 6, false);
        this.ztNumRankScore = reader.readDouble(this.ztNumRankScore, 7, false);
        this.zfRankScore = reader.readDouble(this.zfRankScore, 8, false);
        // fZf10 and zf10RankScore take tags 9 and 10, after the rank scores, even though fZf10 is
        // declared next to fZf.
        this.fZf10 = reader.readDouble(this.fZf10, 9, false);
        this.zf10RankScore = reader.readDouble(this.zf10RankScore, 10, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        LltBlock blk = this.blk;
        if (blk != null) {
            writer.writeStruct(blk, 1);
        }
        writer.writeDouble(this.fQd, 2);
        writer.writeDouble(this.fZf, 3);
        writer.writeDouble(this.fZtFde, 4);
        writer.writeInt(this.ztNum, 5);
        writer.writeDouble(this.ztFdeRankScore, 6);
        writer.writeDouble(this.ztNumRankScore, 7);
        writer.writeDouble(this.zfRankScore, 8);
        writer.writeDouble(this.fZf10, 9);
        writer.writeDouble(this.zf10RankScore, 10);
        writer.endWrite();
    }

    static {
        LltBlock block = new LltBlock();
        cache_blk = block;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }
}
