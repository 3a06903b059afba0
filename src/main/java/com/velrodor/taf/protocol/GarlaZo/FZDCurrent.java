/*
 * Encodes iUpNum, iDownNum and dRatio at tags 0, 1 and 2 through the overloaded read and write
 * calls, which pick the type from the argument. dRatio is not computed here; it is carried as
 * given.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The counts of rising and falling stocks and their ratio.
 */
public final class FZDCurrent extends JceStruct {

    public int iUpNum = 0;
    public int iDownNum = 0;
    public double dRatio = 0.0D;

    public FZDCurrent() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iUpNum = is.read(this.iUpNum, 0, false);
        this.iDownNum = is.read(this.iDownNum, 1, false);
        // The double overload is chosen because the default argument is a double, so tag 2 decodes
        // as a double.
        this.dRatio = is.read(this.dRatio, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        // Every field is primitive, so all three tags are always written, with no null checks.
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iUpNum, 0);
        os.write(this.iDownNum, 1);
        os.write(this.dRatio, 2);
        os.endWrite();
    }
}
