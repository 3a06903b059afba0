/*
 * Encodes one subscription entry as two strings: the short name at tag 0 and the subscription code
 * at tag 1.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A new stock open for subscription: its short name and subscription code.
 */
public final class NewStkApply extends JceStruct {

    public String sStkShortName = "";
    public String sOnlAplCode = "";

    public NewStkApply() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Tags are read in ascending order, matching the order in which writeTo emits them.
        this.sStkShortName = is.readString(0, false);
        this.sOnlAplCode = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null string is skipped, so its tag is absent from the output.
        if (this.sStkShortName != null) {
            os.write(this.sStkShortName, 0);
        }
        if (this.sOnlAplCode != null) {
            os.write(this.sOnlAplCode, 1);
        }
        os.endWrite();
    }
}
