/*
 * Couples a StockInfo at tag 1 with three arrays of MoneyFlow at tags 2, 3 and 4. All three arrays
 * share one element type, but each has its own static prototype, and readFrom decodes them in tag
 * order. writeTo writes each of the four fields only when it is non-null, so an array left null on
 * the sending side leaves its tag out.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockMoneyFlow extends JceStruct {
    static StockInfo cache_stStock;
    static MoneyFlow[] cache_vMoneyFlowAmt;
    static MoneyFlow[] cache_vMoneyFlowVol;
    static MoneyFlow[] cache_vMoneyFlowNum;
    public StockInfo stStock;
    public MoneyFlow[] vMoneyFlowAmt;
    public MoneyFlow[] vMoneyFlowVol;
    public MoneyFlow[] vMoneyFlowNum;

    /**
     * All four references start null, so encoding a freshly built instance produces no tags.
     */
    public StockMoneyFlow() {
        this.stStock = null;
        this.vMoneyFlowAmt = null;
        this.vMoneyFlowVol = null;
        this.vMoneyFlowNum = null;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        input.beginRead();
        this.stStock = (StockInfo) input.readStruct(StockMoneyFlow.cache_stStock, 1, false);
        // Each array field has its own one-element prototype, even though all three hold
        // MoneyFlow.
        this.vMoneyFlowAmt = input.readArray(StockMoneyFlow.cache_vMoneyFlowAmt, 2, false);
        this.vMoneyFlowVol = input.readArray(StockMoneyFlow.cache_vMoneyFlowVol, 3, false);
        this.vMoneyFlowNum = input.readArray(StockMoneyFlow.cache_vMoneyFlowNum, 4, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stStock != null) {
            output.writeStruct(this.stStock, 1);
        }
        // The arrays are checked and written independently, so setting only stStock and
        // vMoneyFlowVol yields tags 1 and 3 alone.
        if (this.vMoneyFlowAmt != null) {
            output.writeArray(this.vMoneyFlowAmt, 2);
        }
        if (this.vMoneyFlowVol != null) {
            output.writeArray(this.vMoneyFlowVol, 3);
        }
        if (this.vMoneyFlowNum != null) {
            output.writeArray(this.vMoneyFlowNum, 4);
        }
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    public StockMoneyFlow(final StockInfo stStock, final MoneyFlow[] vMoneyFlowAmt, final MoneyFlow[] vMoneyFlowVol, final MoneyFlow[] vMoneyFlowNum) {
        this.stStock = stStock;
        this.vMoneyFlowAmt = vMoneyFlowAmt;
        this.vMoneyFlowVol = vMoneyFlowVol;
        this.vMoneyFlowNum = vMoneyFlowNum;
    }
    
    static {
        // Three separate prototype arrays, each with one default MoneyFlow, back the three array
        // tags, although each gives readArray the same element class.
        StockMoneyFlow.cache_stStock = new StockInfo();
        StockMoneyFlow.cache_vMoneyFlowAmt = new MoneyFlow[1];
        StockMoneyFlow.cache_vMoneyFlowAmt[0] = new MoneyFlow();
        StockMoneyFlow.cache_vMoneyFlowVol = new MoneyFlow[1];
        StockMoneyFlow.cache_vMoneyFlowVol[0] = new MoneyFlow();
        StockMoneyFlow.cache_vMoneyFlowNum = new MoneyFlow[1];
        StockMoneyFlow.cache_vMoneyFlowNum[0] = new MoneyFlow();
    }
}
