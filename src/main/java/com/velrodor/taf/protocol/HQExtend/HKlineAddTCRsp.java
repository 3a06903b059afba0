/*
 * Response giving a stock and two ints, a match type and a match date, at JCE tags 0, 1 and 2.
 * Here the stock sits at tag 0, unlike the requests where it comes at tag 1 after the header, so
 * these tags must not be copied from the requests. A null stock is skipped, while both ints are
 * always written.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HKlineAddTCRsp extends JceStruct {

    static HStockID cache_stock;
    static {
        // The default HStockID only tells readStruct which type to build for tag 0.
        cache_stock = new HStockID();
    }
    public HStockID stock;
    public int iMatchType;
    public int iMatchDate;


    public HKlineAddTCRsp() {
        stock = null;
        iMatchType = 0;
        iMatchDate = 0;
    }

    public HKlineAddTCRsp(HStockID stock, int iMatchType, int iMatchDate) {
        this.stock = stock;
        this.iMatchType = iMatchType;
        this.iMatchDate = iMatchDate;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        stock = (HStockID)jceInputStream.readStruct(cache_stock, 0, false);
        // Each int passes its current value, 0 after the no-arg constructor, as the fallback for
        // an absent tag.
        iMatchType = jceInputStream.readInt(iMatchType, 1, false);
        iMatchDate = jceInputStream.readInt(iMatchDate, 2, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (stock != null) {
            jceOutputStream.writeStruct(stock, 0);
        }

        jceOutputStream.writeInt(iMatchType, 1);
        jceOutputStream.writeInt(iMatchDate, 2);
        jceOutputStream.endWrite();
    }
}
