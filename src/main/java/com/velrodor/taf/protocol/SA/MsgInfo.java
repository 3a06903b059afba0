/*
 * Encodes one message as a title at tag 0, a digest at tag 1 and an int time in seconds at tag 2.
 * The two strings are skipped when null.
 */
package com.velrodor.taf.protocol.SA;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A message: title, digest and time (seconds).
 */
public final class MsgInfo extends JceStruct {

    public String sMTitle = "";
    public String sDigest = "";
    /**
     * An int of seconds, so it holds at most 2147483647; writeTo writes it even when it is 0.
     */
    public int iTime = 0;

    public MsgInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sMTitle = is.readString(0, false);
        this.sDigest = is.readString(1, false);
        this.iTime = is.read(this.iTime, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sMTitle != null) {
            os.write(this.sMTitle, 0);
        }
        if (this.sDigest != null) {
            os.write(this.sDigest, 1);
        }
        os.write(this.iTime, 2);
        os.endWrite();
    }
}
