/*
 * Bundles an int eCalcReqType, a path string, one FormulaInfo and an array of StockData into a JCE
 * struct. writeTo emits tags 1 to 4 in order, skipping any null reference field, and readFrom
 * reads the same tags back, using the static prototypes to know which struct and element types to
 * build. The double-precision value read at the end of readFrom is the one writeTo installs on the
 * output stream before any field.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndicatorCalcHq extends JceStruct {
    static int cache_eCalcReqType;
    /**
     * Prototype instances are created once in the static block and shared by every decode of tags
     * 3 and 4.
     */
    static FormulaInfo cache_formulaInfo;
    static StockData[] cache_vStockData;
    public int eCalcReqType;
    public FormulaInfo formulaInfo;
    public String path;
    public StockData[] vStockData;

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public IndicatorCalcHq() {
        this.eCalcReqType = 0;
        this.path = "";
        this.formulaInfo = null;
        this.vStockData = null;
    }

    public IndicatorCalcHq(int eCalcReqType, String path, FormulaInfo formulaInfo, StockData[] vStockData) {
        this.eCalcReqType = eCalcReqType;
        this.path = path;
        this.formulaInfo = formulaInfo;
        this.vStockData = vStockData;
    }

    static {
        cache_formulaInfo = new FormulaInfo();
        StockData[] stockData = new StockData[1];
        cache_vStockData = stockData;
        stockData[0] = new StockData();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.eCalcReqType = reader.readInt(this.eCalcReqType, 1, false);
        this.path = reader.readString(2, false);
        this.formulaInfo = (FormulaInfo) reader.readStruct(cache_formulaInfo, 3, false);
        this.vStockData = reader.readArray(cache_vStockData, 4, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        writer.writeInt(this.eCalcReqType, 1);
        // The no-argument constructor sets path to an empty string, so tag 2 is dropped only when
        // a caller or the four-argument constructor supplies null.
        String path = this.path;
        if (path != null) {
            writer.writeString(path, 2);
        }
        FormulaInfo formulaInfo = this.formulaInfo;
        if (formulaInfo != null) {
            writer.writeStruct(formulaInfo, 3);
        }
        StockData[] vStockData = this.vStockData;
        if (vStockData != null) {
            writer.writeArray(vStockData, 4);
        }
        writer.endWrite();
    }
}
