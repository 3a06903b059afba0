/*
 * Carries two strings through JCE encoding: an id at tag 0 and a version at tag 1. The
 * two-argument constructor fills both, and readFrom replaces both from the stream.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The client's id and version, sent with the push-cache requests.
 */
public final class HClientInfo extends JceStruct {

    public String sId = "";
    public String sVersion = "";

    public HClientInfo() {
    }

    public HClientInfo(String sId, String sVersion) {
        this.sId = sId;
        this.sVersion = sVersion;
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sId = is.readString(0, false);
        this.sVersion = is.readString(1, false);
        // The stream's double-precision setting is kept on the struct so that writeTo can hand it
        // back to the output stream before writing.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null string is left out of the output, so a reader finds that tag absent.
        if (this.sId != null) {
            os.write(this.sId, 0);
        }
        if (this.sVersion != null) {
            os.write(this.sVersion, 1);
        }
        os.endWrite();
    }
}
