/*
 * Describes an indicator calculation for one stock: a StockInfo, a FormulaInfo, a start and end
 * date and a period type, each under its own JCE tag. readFrom decodes tags 1 to 5 into the fields
 * and writeTo emits them in the same order, omitting the two struct fields when null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndicatorCalcReq extends JceStruct {
    static FormulaInfo cache_formulaInfo;
    static StockInfo cache_stStock;
    static int cache_ePeriodType = 0;
    public int ePeriodType;
    public FormulaInfo formulaInfo;
    /**
     * These initializers run before either constructor body, so the no-argument constructor still
     * leaves both dates at 0 and stStock null.
     */
    public int startDate = 0;
    public int endDate = 0;
    public StockInfo stStock = null;

    @Override
    public void display(StringBuilder builder, int level) {
    }

    public IndicatorCalcReq() {
        this.formulaInfo = null;
        this.ePeriodType = 0;
    }

    public IndicatorCalcReq(StockInfo stStock, FormulaInfo formulaInfo, int startDate, int endDate, int ePeriodType) {
        this.stStock = stStock;
        this.formulaInfo = formulaInfo;
        this.startDate = startDate;
        this.endDate = endDate;
        this.ePeriodType = ePeriodType;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.stStock = (StockInfo) reader.readStruct(cache_stStock, 1, false);
        this.formulaInfo = (FormulaInfo) reader.readStruct(cache_formulaInfo, 2, false);
        // Each int read receives the field's current value as its default argument.
        this.startDate = reader.readInt(this.startDate, 3, false);
        this.endDate = reader.readInt(this.endDate, 4, false);
        this.ePeriodType = reader.readInt(this.ePeriodType, 5, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        StockInfo stStock = this.stStock;
        if (stStock != null) {
            writer.writeStruct(stStock, 1);
        }
        FormulaInfo formulaInfo = this.formulaInfo;
        if (formulaInfo != null) {
            writer.writeStruct(formulaInfo, 2);
        }
        writer.writeInt(this.startDate, 3);
        writer.writeInt(this.endDate, 4);
        writer.writeInt(this.ePeriodType, 5);
        writer.endWrite();
    }

    static {
        // Static initialization runs in textual order, so cache_ePeriodType is set first and the
        // two struct prototypes here; all of it completes before any instance exists.
        cache_stStock = new StockInfo();
        FormulaInfo formulaInfo = new FormulaInfo();
        cache_formulaInfo = formulaInfo;
    }
}
