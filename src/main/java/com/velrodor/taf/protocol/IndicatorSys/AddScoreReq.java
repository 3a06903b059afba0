/*
 * Submits scores for one date in the JCE tagged format: a header at tag 1, the date at 2, three
 * arrays of environment, direction and stock scores at 3 to 5, and a description string at 6.
 * readFrom and writeTo keep those numbers paired, and three static single-element arrays, shared
 * by every instance, give readArray the element type for each array. Only date is written
 * unconditionally; the header, the arrays and the description are left out whenever they are null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AddScoreReq extends JceStruct {
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    static EnvAddScore[] cache_vEnvAddScore;
    static DirectionAddScore[] cache_vDirectionAddScore;
    static StockAddScore[] cache_vStockAddScore;
    public IndexHeaderInfo stHeader;
    public int date;
    public EnvAddScore[] vEnvAddScore;
    public DirectionAddScore[] vDirectionAddScore;
    public StockAddScore[] vStockAddScore;
    public String scoreDesc;

    /**
     * The header and the arrays start null while scoreDesc starts empty, so a default object
     * writes tags 2 and 6 only.
     */
    public AddScoreReq() {
        this.stHeader = null;
        this.date = 0;
        this.vEnvAddScore = null;
        this.vDirectionAddScore = null;
        this.vStockAddScore = null;
        this.scoreDesc = "";
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The cast is needed because readStruct returns the general struct type; the shared
        // template fixes the class.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(AddScoreReq.cache_stHeader, 1, false);
        this.date = jceInputStream.readInt(this.date, 2, false);
        // Each array read has its own template, and that template decides the element type decoded
        // at its tag, so each template must stay matched to its tag.
        this.vEnvAddScore = jceInputStream.readArray(AddScoreReq.cache_vEnvAddScore, 3, false);
        this.vDirectionAddScore = jceInputStream.readArray(AddScoreReq.cache_vDirectionAddScore, 4, false);
        this.vStockAddScore = jceInputStream.readArray(AddScoreReq.cache_vStockAddScore, 5, false);
        this.scoreDesc = jceInputStream.readString(6, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 1);
        }
        jceOutputStream.writeInt(this.date, 2);
        if (this.vEnvAddScore != null) {
            jceOutputStream.writeArray(this.vEnvAddScore, 3);
        }
        if (this.vDirectionAddScore != null) {
            jceOutputStream.writeArray(this.vDirectionAddScore, 4);
        }
        if (this.vStockAddScore != null) {
            jceOutputStream.writeArray(this.vStockAddScore, 5);
        }
        if (this.scoreDesc != null) {
            jceOutputStream.writeString(this.scoreDesc, 6);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    /**
     * Keeps the header and the three arrays by reference, so later edits by the caller reach the
     * next writeTo.
     */
    public AddScoreReq(final IndexHeaderInfo stHeader, final int date, final EnvAddScore[] vEnvAddScore, final DirectionAddScore[] vDirectionAddScore, final StockAddScore[] vStockAddScore, final String scoreDesc) {
        this.stHeader = stHeader;
        this.date = date;
        this.vEnvAddScore = vEnvAddScore;
        this.vDirectionAddScore = vDirectionAddScore;
        this.vStockAddScore = vStockAddScore;
        this.scoreDesc = scoreDesc;
    }

    static {
        // Each template slot is filled with a new instance so that readArray has a concrete
        // element for every array type.
        AddScoreReq.cache_vEnvAddScore = new EnvAddScore[1];
        AddScoreReq.cache_vEnvAddScore[0] = new EnvAddScore();
        AddScoreReq.cache_vDirectionAddScore = new DirectionAddScore[1];
        AddScoreReq.cache_vDirectionAddScore[0] = new DirectionAddScore();
        AddScoreReq.cache_vStockAddScore = new StockAddScore[1];
        AddScoreReq.cache_vStockAddScore[0] = new StockAddScore();
    }
}
