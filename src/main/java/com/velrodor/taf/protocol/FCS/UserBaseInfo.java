/*
 * Moves a string uid at tag 0 and a byte array guid at tag 1 through a JCE stream, both read as
 * optional and each written only when non-null.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The searching user: uid, empty when no one is signed in, and the device guid.
 */
public final class UserBaseInfo extends JceStruct {

    /**
     * One-byte array shared by every instance, handed to read as the type sample that marks tag 1
     * as bytes.
     */
    static byte[] cache_guid = new byte[1];

    public String uid = "";
    public byte[] guid = null;

    public UserBaseInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.uid = is.readString(0, false);
        this.guid = is.read(cache_guid, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.uid != null) {
            os.write(this.uid, 0);
        }
        // A null guid is omitted; an empty uid string is non-null and is still written at tag 0.
        if (this.guid != null) {
            os.write(this.guid, 1);
        }
        os.endWrite();
    }
}
