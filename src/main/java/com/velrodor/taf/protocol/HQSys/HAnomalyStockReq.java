/*
 * Carries one request as a tagged record: a client struct, a user string, a stock struct, two
 * flags and a paging window of start position and limit. writeTo emits the fields under tags 0 to
 * 6, and readFrom reads the same tags back in the same order, so the two methods must change
 * together. Object fields that are null are left out on write, while the four primitives are
 * always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HAnomalyStockReq extends JceStruct {
    public HClientInfo stClient;
    public String sUid;
    public HStockInfo stStock;
    public boolean bGetHis;
    public int iStartPos;
    public int iLimit;
    public boolean bGetTotal;

    /**
     * Shared static prototypes handed to readStruct so it knows which struct types to build for
     * tags 0 and 2; every instance reads through these same two objects.
     */
    static HClientInfo cache_stClient = new HClientInfo();
    static HStockInfo cache_stStock = new HStockInfo();

    public HAnomalyStockReq() {
        stClient = null;
        sUid = "";
        stStock = null;
        bGetHis = false;
        iStartPos = 0;
        // Unless a caller or readFrom replaces these values, a fresh request asks for up to 100
        // entries starting at position 0.
        iLimit = 100;
        bGetTotal = false;
    }

    public void display(StringBuilder sb, int level) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stClient = (HClientInfo) input.readStruct(cache_stClient, 0, false);
        this.sUid = input.readString(1, false);
        this.stStock = (HStockInfo) input.readStruct(cache_stStock, 2, false);
        this.bGetHis = input.readBoolean(this.bGetHis, 3, false);
        this.iStartPos = input.readInt(this.iStartPos, 4, false);
        this.iLimit = input.readInt(this.iLimit, 5, false);
        this.bGetTotal = input.readBoolean(this.bGetTotal, 6, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stClient != null) {
            output.writeStruct(this.stClient, 0);
        }
        if (this.sUid != null) {
            output.writeString(this.sUid, 1);
        }
        if (this.stStock != null) {
            output.writeStruct(this.stStock, 2);
        }
        output.writeBoolean(this.bGetHis, 3);
        output.writeInt(this.iStartPos, 4);
        output.writeInt(this.iLimit, 5);
        output.writeBoolean(this.bGetTotal, 6);
        output.endWrite();
    }

    public HAnomalyStockReq(HClientInfo client, String uid, HStockInfo stock, boolean getHis, int startPos, int limit, boolean getTotal) {
        this.stClient = client;
        this.sUid = uid;
        this.stStock = stock;
        this.bGetHis = getHis;
        this.iStartPos = startPos;
        this.iLimit = limit;
        this.bGetTotal = getTotal;
    }
}
