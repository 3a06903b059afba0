/*
 * Groups a StockInfo, a TdxFormulaInfo, an array of IndicatorUnit entries and three int codes as a
 * JCE struct. readFrom and writeTo share the tag layout 1 to 6: the three references first,
 * skipped on write when null, then the ints, which are always written. The struct prototypes come
 * from field initializers and the array template from the static block, all ready before the first
 * decode.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndicatorSet extends JceStruct {
    static int cache_emCalcStatus;
    static int cache_emQXMode;
    static int cache_emResetType;
    static TdxFormulaInfo cache_formulaInfo = new TdxFormulaInfo();
    static StockInfo cache_stStock = new StockInfo();
    /**
     * One-element array; its IndicatorUnit is the template readArray uses for tag 3.
     */
    static IndicatorUnit[] cache_vecIndicator;
    public int emCalcStatus;
    public int emQXMode;
    public int emResetType;
    public TdxFormulaInfo formulaInfo;
    public StockInfo stStock;
    public IndicatorUnit[] vecIndicator;

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public IndicatorSet() {
        this.stStock = null;
        this.formulaInfo = null;
        this.vecIndicator = null;
        // A new instance starts with emCalcStatus and emQXMode at 1 and emResetType at 0, unlike
        // the static cache values of 0; since readFrom passes the instance fields as defaults,
        // those 1s are what it hands readInt for tags 4 and 6.
        this.emCalcStatus = 1;
        this.emResetType = 0;
        this.emQXMode = 1;
    }

    public IndicatorSet(StockInfo stStock, TdxFormulaInfo formulaInfo, IndicatorUnit[] vecIndicator, int emCalcStatus, int emResetType, int emQXMode) {
        this.stStock = stStock;
        this.formulaInfo = formulaInfo;
        this.vecIndicator = vecIndicator;
        this.emCalcStatus = emCalcStatus;
        this.emResetType = emResetType;
        this.emQXMode = emQXMode;
    }

    static {
        IndicatorUnit[] units = new IndicatorUnit[1];
        cache_vecIndicator = units;
        units[0] = new IndicatorUnit();
        cache_emCalcStatus = 0;
        cache_emResetType = 0;
        cache_emQXMode = 0;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.stStock = (StockInfo) reader.readStruct(cache_stStock, 1, false);
        this.formulaInfo = (TdxFormulaInfo) reader.readStruct(cache_formulaInfo, 2, false);
        this.vecIndicator = reader.readArray(cache_vecIndicator, 3, false);
        this.emCalcStatus = reader.readInt(this.emCalcStatus, 4, false);
        this.emResetType = reader.readInt(this.emResetType, 5, false);
        this.emQXMode = reader.readInt(this.emQXMode, 6, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        StockInfo stStock = this.stStock;
        if (stStock != null) {
            writer.writeStruct(stStock, 1);
        }
        TdxFormulaInfo formulaInfo = this.formulaInfo;
        if (formulaInfo != null) {
            writer.writeStruct(formulaInfo, 2);
        }
        IndicatorUnit[] vecIndicator = this.vecIndicator;
        if (vecIndicator != null) {
            writer.writeArray(vecIndicator, 3);
        }
        // Written unconditionally, so even the default values 1, 0 and 1 appear in the output.
        writer.writeInt(this.emCalcStatus, 4);
        writer.writeInt(this.emResetType, 5);
        writer.writeInt(this.emQXMode, 6);
        writer.endWrite();
    }
}
