/*
 * Encodes a frequency-setting request as four tags in declaration order: the user id at 0, then
 * iOp, iFreq and iType as ints at tags 1 to 3.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A request of the Push service: sets a user's push frequency (seconds; 0 for every message) of one setting type.
 */
public final class UserTimeFreqReq extends JceStruct {
    /**
     * Starts null, so a request whose user id is never set carries no tag 0 at all.
     */
    public String sUserId = null;
    public int iOp = 0;
    public int iFreq = 0;
    public int iType = 0;

    public UserTimeFreqReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUserId = is.readString(0, false);
        this.iOp = is.readInt(iOp, 1, false);
        this.iFreq = is.readInt(iFreq, 2, false);
        this.iType = is.readInt(iType, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Only the string is guarded here; the three ints are written on every call, zero
        // included.
        if (sUserId != null) os.writeString(sUserId, 0);
        os.writeInt(iOp, 1);
        os.writeInt(iFreq, 2);
        os.writeInt(iType, 3);
        os.endWrite();
    }
}
