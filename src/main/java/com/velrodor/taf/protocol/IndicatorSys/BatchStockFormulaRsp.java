/*
 * Carries an array of StockFormulaRsp structs at tag 1 and an array of strings at tag 2 through
 * the JCE tagged format. The static one-element arrays built in the class initializer give the
 * reader the element types it must decode. writeTo omits either array when it is null, leaving
 * that tag absent.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class BatchStockFormulaRsp extends JceStruct {
    public StockFormulaRsp[] vecStockIndicatorSet;
    public String[] vecOutPutField;

    public BatchStockFormulaRsp() {
        this.vecStockIndicatorSet = null;
        this.vecOutPutField = null;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // readArray and readStringArray receive the cached sample arrays, from which the element
        // type is taken.
        this.vecStockIndicatorSet = inputStream.readArray(cache_vecStockIndicatorSet, 1, false);
        this.vecOutPutField = inputStream.readStringArray(cache_vecOutPutField, 2, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        StockFormulaRsp[] vecStockIndicatorSet = this.vecStockIndicatorSet;
        if (vecStockIndicatorSet != null) {
            outputStream.writeArray(vecStockIndicatorSet, 1);
        }
        String[] vecOutPutField = this.vecOutPutField;
        if (vecOutPutField != null) {
            outputStream.writeArray(vecOutPutField, 2);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public BatchStockFormulaRsp(StockFormulaRsp[] vecStockIndicatorSet, String[] vecOutPutField) {
        this.vecStockIndicatorSet = vecStockIndicatorSet;
        this.vecOutPutField = vecOutPutField;
    }
    static StockFormulaRsp[] cache_vecStockIndicatorSet;
    static String[] cache_vecOutPutField;

    static {
        // Each template holds exactly one element, a default StockFormulaRsp or an empty string,
        // so the reader has a sample element to inspect. The arrays are static and shared by all
        // instances.
        StockFormulaRsp[] stockFormulaRsps = new StockFormulaRsp[1];
        cache_vecStockIndicatorSet = stockFormulaRsps;
        stockFormulaRsps[0] = new StockFormulaRsp();
        String[] outPutFields = new String[1];
        cache_vecOutPutField = outPutFields;
        outPutFields[0] = "";
    }
}
