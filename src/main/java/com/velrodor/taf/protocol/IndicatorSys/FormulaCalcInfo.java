/*
 * Pairs one TdxFormulaInfo at tag 1 with an array of StockInfo at tag 2 for JCE encoding. Each is
 * read through a static template and written only when it is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class FormulaCalcInfo extends JceStruct {
    static TdxFormulaInfo cache_tdxFormulaInfo = new TdxFormulaInfo();
    /**
     * One-element array whose sole element, set in the static block, gives readArray the StockInfo
     * type to build for tag 2. Both templates are shared by every instance.
     */
    static StockInfo[] cache_vStock = new StockInfo[1];
    public TdxFormulaInfo tdxFormulaInfo;
    public StockInfo[] vStock;

    static {
        cache_vStock[0] = new StockInfo();
    }

    public FormulaCalcInfo() {
        this.tdxFormulaInfo = null;
        this.vStock = null;
    }

    public FormulaCalcInfo(TdxFormulaInfo tdxFormulaInfo, StockInfo[] vStock) {
        this.tdxFormulaInfo = null;
        this.vStock = null;
        this.tdxFormulaInfo = tdxFormulaInfo;
        this.vStock = vStock;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.tdxFormulaInfo = (TdxFormulaInfo) jceInputStream.readStruct(cache_tdxFormulaInfo, 1, false);
        this.vStock = jceInputStream.readArray(cache_vStock, 2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // The struct is copied to a local before its null check, while vStock is tested on the
        // field directly. Either way, a null field writes no tag.
        TdxFormulaInfo tdxFormulaInfo = this.tdxFormulaInfo;
        if (tdxFormulaInfo != null) {
            jceOutputStream.writeStruct(tdxFormulaInfo, 1);
        }
        if (this.vStock != null) {
            jceOutputStream.writeArray(this.vStock, 2);
        }
        jceOutputStream.endWrite();
    }
}
