/*
 * Reads and writes one string at tag 0 as a JCE struct.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An other-information entry: its text.
 */
public final class Other extends JceStruct {

    public String sContent = "";

    public Other() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Tag 0 is read as optional, so a struct without it does not fail to decode.
        this.sContent = is.readString(0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null text writes no tag.
        if (this.sContent != null) {
            os.write(this.sContent, 0);
        }
        os.endWrite();
    }
}
