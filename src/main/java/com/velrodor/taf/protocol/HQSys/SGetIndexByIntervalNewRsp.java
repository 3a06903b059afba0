package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A answer of the HQSys service; it carries no fields that the app sets or reads.
 */
public final class SGetIndexByIntervalNewRsp extends JceStruct {

    public SGetIndexByIntervalNewRsp() {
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
