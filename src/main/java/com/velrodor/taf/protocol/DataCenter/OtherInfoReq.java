/*
 * Encodes the request for other information: user id, device guid bytes, the sXua string and the
 * code asked for, at tags 0 to 3 in that order.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the other-information entry under a code, for this user and device.
 */
public final class OtherInfoReq extends JceStruct {

    /**
     * The one-byte array only tells the reader that tag 1 is a byte array. Its content is not used
     * as data.
     */
    static byte[] cache_sGuid = new byte[1];

    public String sUid = "";
    public byte[] sGuid = null;
    public String sXua = "";
    public String sOtherCode = "";

    public OtherInfoReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUid = is.readString(0, false);
        this.sGuid = is.read(cache_sGuid, 1, false);
        this.sXua = is.readString(2, false);
        this.sOtherCode = is.readString(3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sUid != null) {
            os.write(this.sUid, 0);
        }
        // Each null field is skipped, so any of the four tags may be absent from the output.
        if (this.sGuid != null) {
            os.write(this.sGuid, 1);
        }
        if (this.sXua != null) {
            os.write(this.sXua, 2);
        }
        if (this.sOtherCode != null) {
            os.write(this.sOtherCode, 3);
        }
        os.endWrite();
    }
}
