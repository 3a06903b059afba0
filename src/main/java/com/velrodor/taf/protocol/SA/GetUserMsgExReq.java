/*
 * Encodes the request for a user's stock messages as six tags, 0 to 5: user id, iSize, sXua, the
 * sGuid bytes, the wanted message types and the start time. writeTo leaves out any of the four
 * reference fields that is null, while iSize and startTime are written on every call.
 */
package com.velrodor.taf.protocol.SA;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for a user's stock messages of the given types since a time (seconds).
 */
public final class GetUserMsgExReq extends JceStruct {

    /**
     * Sample arrays that tell the reader to decode tag 3 as bytes and tag 4 as ints.
     */
    static byte[] cache_sGuid = new byte[1];
    static int[] cache_vIncMsgType = new int[1];

    public String sUid = "";
    public int iSize = 0;
    public String sXua = "";
    public byte[] sGuid = null;
    public int[] vIncMsgType = null;
    /**
     * Seconds, per the class comment; even the 0 of a fresh request is written at tag 5.
     */
    public long startTime = 0L;

    public GetUserMsgExReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUid = is.readString(0, false);
        this.iSize = is.read(this.iSize, 1, false);
        this.sXua = is.readString(2, false);
        this.sGuid = is.read(cache_sGuid, 3, false);
        this.vIncMsgType = is.read(cache_vIncMsgType, 4, false);
        this.startTime = is.read(this.startTime, 5, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sUid != null) {
            os.write(this.sUid, 0);
        }
        os.write(this.iSize, 1);
        if (this.sXua != null) {
            os.write(this.sXua, 2);
        }
        if (this.sGuid != null) {
            os.write(this.sGuid, 3);
        }
        if (this.vIncMsgType != null) {
            os.write(this.vIncMsgType, 4);
        }
        os.write(this.startTime, 5);
        os.endWrite();
    }
}
