/*
 * Request with a header plus a date and a paging pair, iStart and iSize, as JCE tags 0 to 3. Only
 * the header is optional on write. The three ints are always sent, as 0 when built with the no-arg
 * constructor, and readFrom reads them back by the same tags.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HLBStockReq extends JceStruct {

    static HHeaderInfo cache_stHeader;
    static {
        cache_stHeader = new HHeaderInfo();
    }
    public HHeaderInfo stHeader;
    public int iDate;
    public int iStart;
    public int iSize;


    public HLBStockReq() {
        stHeader = null;
        iDate = 0;
        iStart = 0;
        iSize = 0;
    }

    public HLBStockReq(HHeaderInfo stHeader, int iDate, int iStart, int iSize) {
        this.stHeader = stHeader;
        this.iDate = iDate;
        this.iStart = iStart;
        this.iSize = iSize;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        stHeader = (HHeaderInfo)jceInputStream.readStruct(cache_stHeader, 0, false);
        // The ints are read with their current values as fallbacks, so an absent tag leaves the
        // prior value, which is 0 on a fresh object.
        iDate = jceInputStream.readInt(iDate, 1, false);
        iStart = jceInputStream.readInt(iStart, 2, false);
        iSize = jceInputStream.readInt(iSize, 3, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        // Applies the stored precision before the header and ints are written.
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        if (stHeader != null) {
            jceOutputStream.writeStruct(stHeader, 0);
        }

        jceOutputStream.writeInt(iDate, 1);
        jceOutputStream.writeInt(iStart, 2);
        jceOutputStream.writeInt(iSize, 3);
        jceOutputStream.endWrite();
    }
}
