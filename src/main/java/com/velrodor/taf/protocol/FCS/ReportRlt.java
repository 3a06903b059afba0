/*
 * Wraps a count at tag 0 and a Report array at tag 1 for a JCE stream. count is always written; a
 * null array is left out.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Result count and list for reports. count is carried separately from vResults.
 */
public final class ReportRlt extends JceStruct {

    /**
     * One-element static array shared by all instances, passed to read as the element type sample
     * for tag 1.
     */
    static Report[] cache_vResults = new Report[]{new Report()};

    public int count = 0;
    public Report[] vResults = null;

    public ReportRlt() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.count = is.read(this.count, 0, false);
        this.vResults = is.read(cache_vResults, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.count, 0);
        if (this.vResults != null) {
            os.write(this.vResults, 1);
        }
        os.endWrite();
    }
}
