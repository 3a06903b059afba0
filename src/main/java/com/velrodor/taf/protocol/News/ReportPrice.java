/*
 * Expected price pair at tag 5 of a NewsListInfo: the low price at tag 0 and the high at tag 1.
 * Both are floats, written every time and read as optional.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A research report's expected price range.
 */
public final class ReportPrice extends JceStruct {

    public float fLowExpePrice = 0;
    public float fHighExpePrice = 0;

    public ReportPrice() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Passing the float field selects the float overload of read, and the result is stored
        // back into the field.
        this.fLowExpePrice = is.read(this.fLowExpePrice, 0, false);
        this.fHighExpePrice = is.read(this.fHighExpePrice, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.fLowExpePrice, 0);
        os.write(this.fHighExpePrice, 1);
        os.endWrite();
    }
}
