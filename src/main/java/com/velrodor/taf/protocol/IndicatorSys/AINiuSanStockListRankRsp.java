/*
 * Holds one page of ranking results plus a total count and moves them through the JCE tagged
 * format, with vStockRank at tag 1 and totalNum at tag 2, read and written in the same order. A
 * shared single-element template tells readArray which element type to decode. A null vStockRank
 * is left out of the output, while totalNum is always written, even when it is 0.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanStockListRankRsp extends JceStruct {
    static StockDetailNiuSanInfo[] cache_vStockRank;
    public StockDetailNiuSanInfo[] vStockRank;
    public int totalNum;

    public AINiuSanStockListRankRsp() {
        this.vStockRank = null;
        this.totalNum = 0;
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.vStockRank = jceInputStream.readArray(AINiuSanStockListRankRsp.cache_vStockRank, 1, false);
        this.totalNum = jceInputStream.readInt(this.totalNum, 2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.vStockRank != null) {
            jceOutputStream.writeArray(this.vStockRank, 1);
        }
        jceOutputStream.writeInt(this.totalNum, 2);
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    public AINiuSanStockListRankRsp(final StockDetailNiuSanInfo[] vStockRank, final int totalNum) {
        this.vStockRank = vStockRank;
        this.totalNum = totalNum;
    }

    static {
        // The single filled slot gives readArray a concrete StockDetailNiuSanInfo from which to
        // take the element type.
        AINiuSanStockListRankRsp.cache_vStockRank = new StockDetailNiuSanInfo[1];
        AINiuSanStockListRankRsp.cache_vStockRank[0] = new StockDetailNiuSanInfo();
    }
}
