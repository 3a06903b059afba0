/*
 * Request made of a header and a stock, sent as optional JCE structs at tags 0 and 1. readFrom and
 * writeTo handle the two tags in the same order, and writeTo leaves out whichever one is null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HKlineAddTCReq extends JceStruct {

    /**
     * Prototypes that readStruct uses to know the types for tags 0 and 1; all instances share
     * them.
     */
    static HHeaderInfo cache_stHeader;
    static HStockID cache_stock;
    static {
        cache_stHeader = new HHeaderInfo();
        cache_stock = new HStockID();
    }
    public HHeaderInfo stHeader;
    public HStockID stock;


    public HKlineAddTCReq() {
        stHeader = null;
        stock = null;
    }

    public HKlineAddTCReq(HHeaderInfo stHeader, HStockID stock) {
        this.stHeader = stHeader;
        this.stock = stock;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        stHeader = (HHeaderInfo)jceInputStream.readStruct(cache_stHeader, 0, false);
        stock = (HStockID)jceInputStream.readStruct(cache_stock, 1, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Sets the precision recorded by readFrom before the nested structs are written.
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (stHeader != null) {
            jceOutputStream.writeStruct(stHeader, 0);
        }

        if (stock != null) {
            jceOutputStream.writeStruct(stock, 1);
        }

        jceOutputStream.endWrite();
    }
}
