/*
 * User request scoped to one stock: a client struct, a required user id, a platform, an optional
 * HStock, a start offset, a page size and a type under tags 0 to 6. Placing the stock at tag 3
 * moves iStart, iNum and eType to tags 4, 5 and 6. That is one higher than in HGetUserMsgReq, so
 * the two layouts differ on the wire.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetUserStockMsgReq extends JceStruct {

    public HClientInfo stClient = null;
    public String sUid = "";
    public int ePlatform = 3;
    public HStock stStock = null;
    public long iStart = 0;
    public int iNum = 20;
    public int eType = 0;

    public HGetUserStockMsgReq() {
    }

    public HGetUserStockMsgReq(HClientInfo stClient, String sUid, int ePlatform, HStock stStock, long iStart, int iNum, int eType) {
        this.stClient = stClient;
        this.sUid = sUid;
        this.ePlatform = ePlatform;
        this.stStock = stStock;
        this.iStart = iStart;
        this.iNum = iNum;
        this.eType = eType;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != stClient) {
            _os.writeStruct(stClient, 0);
        }
        _os.writeString(sUid, 1);
        _os.writeInt(ePlatform, 2);
        // A null stock is not written at all. The reader then finds no tag 3 and, since that read
        // is optional, still goes on to tag 4.
        if (null != stStock) {
            _os.writeStruct(stStock, 3);
        }
        _os.writeLong(iStart, 4);
        _os.writeInt(iNum, 5);
        _os.writeInt(eType, 6);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        stClient = (HClientInfo) _is.readStruct(stClientCache, 0, false);
        sUid = _is.readString(1, true);
        ePlatform = _is.readInt(ePlatform, 2, false);
        stStock = (HStock) _is.readStruct(stStockCache, 3, false);
        iStart = _is.readLong(iStart, 4, false);
        iNum = _is.readInt(iNum, 5, false);
        eType = _is.readInt(eType, 6, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    static HClientInfo stClientCache = new HClientInfo();
    static int ePlatformCache = 0;
    /**
     * Static HStock template for the tag 3 struct read, shared by all instances.
     */
    static HStock stStockCache = new HStock();
    static int eTypeCache = 0;

    public void display(StringBuilder _os, int _level) {
    }
}
