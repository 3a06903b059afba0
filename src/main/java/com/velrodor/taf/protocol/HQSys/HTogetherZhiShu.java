package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The index shown together with a k-line; it carries no fields that the app reads.
 */
public final class HTogetherZhiShu extends JceStruct {

    public HTogetherZhiShu() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.endWrite();
    }
}
