/*
 * Encodes two ints, eType at tag 0 and iWantNum at tag 1, and decodes them back under the same
 * tags.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Asks for the latest data of a type.
 */
public final class LatestDataReq extends JceStruct {

    public int eType = 0;
    public int iWantNum = 0;

    public LatestDataReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read passes the field's current value as the fallback for an absent tag.
        this.eType = is.read(this.eType, 0, false);
        this.iWantNum = is.read(this.iWantNum, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Both ints are always written, so a value of zero still appears in the output.
        os.write(this.eType, 0);
        os.write(this.iWantNum, 1);
        os.endWrite();
    }
}
