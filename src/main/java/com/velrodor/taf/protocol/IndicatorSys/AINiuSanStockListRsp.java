/*
 * Wraps one array of stock details at tag 1 for transport in the JCE tagged format. A shared
 * single-element template tells readArray which element type to decode, and writeTo puts out the
 * array only when it is not null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanStockListRsp extends JceStruct {
    static StockDetailNiuSanInfo[] cache_vStockDetail;
    public StockDetailNiuSanInfo[] vStockDetail;

    public AINiuSanStockListRsp() {
        this.vStockDetail = null;
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.vStockDetail = jceInputStream.readArray(AINiuSanStockListRsp.cache_vStockDetail, 1, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // A null array is skipped, so the receiver finds tag 1 absent and the output holds no
        // fields at all.
        if (this.vStockDetail != null) {
            jceOutputStream.writeArray(this.vStockDetail, 1);
        }
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    public AINiuSanStockListRsp(final StockDetailNiuSanInfo[] vStockDetail) {
        this.vStockDetail = vStockDetail;
    }

    static {
        // The single filled slot gives readArray a concrete StockDetailNiuSanInfo as its element
        // template.
        AINiuSanStockListRsp.cache_vStockDetail = new StockDetailNiuSanInfo[1];
        AINiuSanStockListRsp.cache_vStockDetail[0] = new StockDetailNiuSanInfo();
    }
}
