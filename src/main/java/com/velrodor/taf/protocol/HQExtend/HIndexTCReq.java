/*
 * Request naming a header, a stock, a byte bitmap, a date and a next-date flag as JCE tags 0 to 4.
 * Null header, stock and bitmap are left out on write, while iDate and bNextDate are always
 * written. readFrom takes all five back in tag order.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HIndexTCReq extends JceStruct {

    static HHeaderInfo cache_stHeader;
    static HStockID cache_stock;
    /**
     * The prototype for readBytes at tag 2 is a one-byte array holding 0.
     */
    static byte[] cache_vBitmap;
    static {
        cache_stHeader = new HHeaderInfo();
        cache_stock = new HStockID();
        cache_vBitmap = new byte[1];
        byte zero = 0;
        cache_vBitmap[0] = zero;
    }
    public HHeaderInfo stHeader;
    public HStockID stock;
    public byte[] vBitmap;
    public int iDate;
    public boolean bNextDate;


    public HIndexTCReq() {
        stHeader = null;
        stock = null;
        vBitmap = null;
        iDate = 0;
        // bNextDate defaults to true, not false, so a request built with the no-arg constructor
        // sends true at tag 4 unless the caller clears it.
        bNextDate = true;
    }

    public HIndexTCReq(HHeaderInfo stHeader, HStockID stock, byte[] vBitmap, int iDate, boolean bNextDate) {
        this.stHeader = stHeader;
        this.stock = stock;
        this.vBitmap = vBitmap;
        this.iDate = iDate;
        this.bNextDate = bNextDate;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        stHeader = (HHeaderInfo)jceInputStream.readStruct(cache_stHeader, 0, false);
        stock = (HStockID)jceInputStream.readStruct(cache_stock, 1, false);
        vBitmap = jceInputStream.readBytes(cache_vBitmap, 2, false);
        iDate = jceInputStream.readInt(iDate, 3, false);
        // Passing the current bNextDate as the fallback means an absent tag 4 keeps whatever the
        // object held, which is true on a fresh instance.
        bNextDate = jceInputStream.readBoolean(bNextDate, 4, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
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

        jceOutputStream.writeInt(iDate, 3);
        jceOutputStream.writeBoolean(bNextDate, 4);
        jceOutputStream.endWrite();
    }
}
