/*
 * Decodes and encodes a single int at tag 0 that holds the frequency in a setting answer.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An answer of the Push service to a frequency setting: the frequency now stored.
 */
public final class UserTimeFreqRsp extends JceStruct {
    public int iFreq = 0;

    public UserTimeFreqRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // readInt is given the field's current value along with the tag, which is 0 on a fresh
        // object.
        this.iFreq = is.readInt(iFreq, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.writeInt(iFreq, 0);
        os.endWrite();
    }
}
