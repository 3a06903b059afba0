/*
 * Holds a request for data on a set of stocks between a start and an end date, and converts it to
 * and from the tagged binary form. readFrom and writeTo walk the same four tags, 0 to 3, in the
 * same order and must stay in step. All four fields are read as optional.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HisStockztReq extends JceStruct {
    public HeaderInfo stHeader;
    public Stock[] vInfo;
    public int startDate;
    public int endDate;

    /**
     * These shared static instances are passed to readStruct and readArray as type prototypes. The
     * array holds one element so the reader has an instance of the element type to work from.
     */
    static HeaderInfo cache_stHeader = new HeaderInfo();
    static Stock[] cache_vInfo = new Stock[1];

    static {
        cache_vInfo[0] = new Stock();
    }

    public HisStockztReq() {
        this.stHeader = null;
        this.vInfo = null;
        this.startDate = 0;
        this.endDate = 0;
    }

    @Override
    public void display(StringBuilder sb, int n) {

    }

    @Override
    public void readFrom(JceInputStream v) {
        v.startRead();
        stHeader = (HeaderInfo) v.readStruct(cache_stHeader, 0, false);
        vInfo = v.readArray(cache_vInfo, 1, false);
        startDate = v.readInt(startDate, 2, false);
        endDate = v.readInt(endDate, 3, false);
        // The value returned by endRead is stored and later handed to startWrite, so reading and
        // writing must keep this pairing.
        _jce_double_precision_ = v.endRead();
    }

    @Override
    public void writeTo(JceOutputStream v) {
        v.startWrite(_jce_double_precision_);
        // Header and stock list are written only when non-null, whereas both dates are written on
        // every call, so a 0 date still goes on the wire.
        if (stHeader != null) {
            v.writeStruct(stHeader, 0);
        }
        if (vInfo != null) {
            v.writeArray(vInfo, 1);
        }
        v.writeInt(startDate, 2);
        v.writeInt(endDate, 3);
        v.endWrite();
    }

    public HisStockztReq(HeaderInfo stHeader, Stock[] vInfo, int startDate, int endDate) {
        this.stHeader = stHeader;
        this.vInfo = vInfo;
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
