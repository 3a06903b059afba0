/*
 * Carries a user id, a long date, an HUserMsg and a platform int as tagged fields 1 to 4. writeTo
 * encodes them and readFrom decodes them in the same tag order. The double-precision setting is
 * put on the output stream before writing and copied back from the input stream after reading.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HPushUserMsgReq extends JceStruct {
    public String sUid = "";
    public long lDate = 0;
    public HUserMsg stMsg = null;
    public int ePlatform = 0;

    public HPushUserMsgReq() {
    }

    public HPushUserMsgReq(String sUid, long lDate, HUserMsg stMsg, int ePlatform) {
        this.sUid = sUid;
        this.lDate = lDate;
        this.stMsg = stMsg;
        this.ePlatform = ePlatform;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != sUid) {
            _os.writeString(sUid, 1);
        }
        _os.writeLong(lDate, 2);
        // A null stMsg leaves tag 3 out of the stream, and readFrom reads tag 3 as optional (false
        // flag), so its absence is allowed.
        if (null != stMsg) {
            _os.writeStruct(stMsg, 3);
        }
        _os.writeInt(ePlatform, 4);
        _os.endWrite();
    }

    static HUserMsg cache_stMsg = new HUserMsg();
    static int cache_ePlatform = 0;

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        sUid = _is.readString(1, false);
        lDate = _is.readLong(lDate, 2, false);
        stMsg = (HUserMsg) _is.readStruct(cache_stMsg, 3, false);
        ePlatform = _is.readInt(ePlatform, 4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
