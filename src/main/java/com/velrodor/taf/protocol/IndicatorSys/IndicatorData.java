/*
 * Pairs a DateTime, a StockInfo, a data string and a FormulaInfo in one JCE struct, with tags 1 to
 * 4 in that order on both the read and the write side. Every field is a reference, so writeTo
 * checks each for null and skips its tag, and a default instance writes only the empty data string
 * at tag 3.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndicatorData extends JceStruct {
    static DateTime cache_stDateTime;
    static FormulaInfo cache_formulaInfo;
    static StockInfo cache_stStock;
    /**
     * Field initializers supply the defaults, which is why the no-argument constructor has no
     * body.
     */
    public DateTime stDateTime = null;
    public StockInfo stStock = null;
    public String data = "";
    public FormulaInfo formulaInfo = null;

    @Override
    public void display(StringBuilder builder, int level) {
    }

    public IndicatorData() {
    }

    public IndicatorData(DateTime stDateTime, StockInfo stStock, String data, FormulaInfo formulaInfo) {
        this.stDateTime = stDateTime;
        this.stStock = stStock;
        this.data = data;
        this.formulaInfo = formulaInfo;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // Three separate static prototypes feed readStruct, one for each struct tag; the string at
        // tag 3 needs none.
        this.stDateTime = (DateTime) reader.readStruct(cache_stDateTime, 1, false);
        this.stStock = (StockInfo) reader.readStruct(cache_stStock, 2, false);
        this.data = reader.readString(3, false);
        this.formulaInfo = (FormulaInfo) reader.readStruct(cache_formulaInfo, 4, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        DateTime stDateTime = this.stDateTime;
        if (stDateTime != null) {
            writer.writeStruct(stDateTime, 1);
        }
        StockInfo stStock = this.stStock;
        if (stStock != null) {
            writer.writeStruct(stStock, 2);
        }
        String data = this.data;
        if (data != null) {
            writer.writeString(data, 3);
        }
        FormulaInfo formulaInfo = this.formulaInfo;
        if (formulaInfo != null) {
            writer.writeStruct(formulaInfo, 4);
        }
        writer.endWrite();
    }

    static {
        // Built once when the class loads, before any readFrom can run.
        DateTime dateTime = new DateTime();
        cache_stDateTime = dateTime;
        cache_stStock = new StockInfo();
        FormulaInfo formulaInfo = new FormulaInfo();
        cache_formulaInfo = formulaInfo;
    }
}
