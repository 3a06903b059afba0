/*
 * Carries one formula struct, an array of stock entries and three integer mode codes as a tagged
 * struct that readFrom fills from the stream and writeTo emits to it. Both methods walk tags 1 to
 * 5 in the same order with the same field types, so a field must keep its tag and its matching
 * read and write calls on both sides.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class MergeIndicator extends JceStruct {

    /**
     * @number: 1
     * @type: struct TdxFormulaInfo 公式信息
     * @description: null
     */
    public TdxFormulaInfo formulaInfo = null;

    /**
     * @number: 2
     * @type: vector<struct StockIndicator> 股票集合，可以是某只股票也可以是某个板块，行列分别对应下面公式集合,默认单只
     * @description: null
     */
    public StockIndicator[] vStock = null;

    /**
     * @number: 3
     * @type: enum CalcStatus 计算状态
     * @description: null
     */
    public int emCalcStatus = 1;

    /**
     * @number: 4
     * @type: enum ResetType 重置类型
     * @description: null
     */
    public int emResetType = 0;

    /**
     * @number: 5
     * @type: enum QXMode 复权方式
     * @description: null
     */
    public int emQXMode = 1;

    public MergeIndicator() {
    }

    public MergeIndicator(TdxFormulaInfo formulaInfo, StockIndicator[] vStock, int emCalcStatus, int emResetType, int emQXMode) {
        this.formulaInfo = formulaInfo;
        this.vStock = vStock;
        this.emCalcStatus = emCalcStatus;
        this.emResetType = emResetType;
        this.emQXMode = emQXMode;
    }

    /**
     * These static instances are only handed to the reader to show which types tags 1 and 2 hold;
     * the one-element array carries the element type of the stock array.
     */
    static TdxFormulaInfo cache_formulaInfo = new TdxFormulaInfo();
    static StockIndicator[] cache_vStock = new StockIndicator[1];

    static {
        cache_vStock[0] = new StockIndicator();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        formulaInfo = (TdxFormulaInfo) _is.readStruct(cache_formulaInfo, 1,  false);
        vStock = _is.readArray(cache_vStock, 2,  false);
        // The current field value goes in as the fallback, so a missing optional tag leaves the
        // defaults 1, 0 and 1 set above.
        emCalcStatus =  _is.readInt(emCalcStatus, 3, false);
        emResetType =  _is.readInt(emResetType, 4, false);
        emQXMode =  _is.readInt(emQXMode, 5, false);
        // The stream's double precision is kept here so writeTo can reapply it through
        // setDoublePrecision.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // A null formula or array writes no tag at all, while the three ints are always written.
        if (formulaInfo != null) {
            _os.writeStruct(formulaInfo, 1);
        }
        if (vStock != null) {
            _os.writeArray(vStock, 2);
        }
        _os.writeInt(emCalcStatus, 3);
        _os.writeInt(emResetType, 4);
        _os.writeInt(emQXMode, 5);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {}
}
