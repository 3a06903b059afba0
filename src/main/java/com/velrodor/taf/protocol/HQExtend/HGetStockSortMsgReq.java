/*
 * Paged request with an optional client struct, a user id, a platform, a long start offset, a page
 * size and a type, under tags 0 to 5. A null client or user id is left out of the encoding, and
 * every tag is optional on read.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetStockSortMsgReq extends JceStruct {

    public HClientInfo stClient = null;
    public String sUid = "";
    public int ePlatform = 0;
    public long iStart = 0;
    /**
     * Default page size of 5. Because readInt gets the current value as its fallback, a decoded
     * message that lacks tag 4 keeps 5.
     */
    public int iNum = 5;
    public int eType = 0;

    public HGetStockSortMsgReq() {
    }

    public HGetStockSortMsgReq(HClientInfo stClient, String sUid, int ePlatform, long iStart, int iNum, int eType) {
        this.stClient = stClient;
        this.sUid = sUid;
        this.ePlatform = ePlatform;
        this.iStart = iStart;
        this.iNum = iNum;
        this.eType = eType;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != stClient) {
            _os.writeStruct(stClient, 0);
        }
        if (null != sUid) {
            _os.writeString(sUid, 1);
        }
        _os.writeInt(ePlatform, 2);
        // iStart is a long written with writeLong under tag 3, so the reader uses readLong for
        // that tag to match.
        _os.writeLong(iStart, 3);
        _os.writeInt(iNum, 4);
        _os.writeInt(eType, 5);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        stClient = (HClientInfo) _is.readStruct(stClientCache, 0, false);
        sUid = _is.readString(1, false);
        ePlatform = _is.readInt(ePlatform, 2, false);
        iStart = _is.readLong(iStart, 3, false);
        iNum = _is.readInt(iNum, 4, false);
        eType = _is.readInt(eType, 5, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    static HClientInfo stClientCache = new HClientInfo();
    static int ePlatformCache = 0;
    static int eTypeCache = 0;

    public void display(StringBuilder _os, int _level) {
    }
}
