/*
 * Request carrying a header, a stock and a byte bitmap as optional JCE tags 0, 1 and 2. Every
 * field is a reference, so writeTo skips each one that is null, and a default-constructed instance
 * writes none of the three tags. readFrom reads them back by the same tags in the same order.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HIndexTC2StockReq extends JceStruct {

    static HHeaderInfo cache_stHeader;
    static HStockID cache_stock;
    /**
     * Static prototypes shared by every instance; readStruct and readBytes use them to know which
     * type to produce for each tag.
     */
    static byte[] cache_vBitmap;
    static {
        cache_stHeader = new HHeaderInfo();
        cache_stock = new HStockID();
        cache_vBitmap = new byte[1];
        // The bitmap prototype is a one-byte array holding 0.
        byte zero = 0;
        cache_vBitmap[0] = zero;
    }
    public HHeaderInfo stHeader;
    public HStockID stock;
    public byte[] vBitmap;


    public HIndexTC2StockReq() {
        stHeader = null;
        stock = null;
        vBitmap = null;
    }

    public HIndexTC2StockReq(HHeaderInfo stHeader, HStockID stock, byte[] vBitmap) {
        this.stHeader = stHeader;
        this.stock = stock;
        this.vBitmap = vBitmap;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        stHeader = (HHeaderInfo)jceInputStream.readStruct(cache_stHeader, 0, false);
        stock = (HStockID)jceInputStream.readStruct(cache_stock, 1, false);
        vBitmap = jceInputStream.readBytes(cache_vBitmap, 2, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Reapplies the precision captured by the last readFrom before any tag is written.
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (stHeader != null) {
            jceOutputStream.writeStruct(stHeader, 0);
        }

        if (stock != null) {
            jceOutputStream.writeStruct(stock, 1);
        }

        if (vBitmap != null) {
            jceOutputStream.writeBytes(vBitmap, 2);
        }

        jceOutputStream.endWrite();
    }
}
