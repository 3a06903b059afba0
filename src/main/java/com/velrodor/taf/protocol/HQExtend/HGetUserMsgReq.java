/*
 * Paged request shaped like HGetStockSortMsgReq, but with platform 3 and page size 20 as defaults,
 * under tags 0 to 5. The user id is the one required field: writeTo emits tag 1 unconditionally
 * and readFrom reads it with the required flag set.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HGetUserMsgReq extends JceStruct {

    public HClientInfo stClient = null;
    public String sUid = "";
    /**
     * With tags 2 and 4 absent on read, readInt(3, 2, false) and readInt(20, 4, false) keep these
     * defaults.
     */
    public int ePlatform = 3;
    public long iStart = 0;
    public int iNum = 20;
    public int eType = 0;

    public HGetUserMsgReq() {
    }

    public HGetUserMsgReq(HClientInfo stClient, String sUid, int ePlatform, long iStart, int iNum, int eType) {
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
        _os.writeString(sUid, 1);
        _os.writeInt(ePlatform, 2);
        _os.writeLong(iStart, 3);
        _os.writeInt(iNum, 4);
        _os.writeInt(eType, 5);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        stClient = (HClientInfo) _is.readStruct(stClientCache, 0, false);
        // Only this read passes true, so decoding expects tag 1 to be present.
        sUid = _is.readString(1, true);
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
