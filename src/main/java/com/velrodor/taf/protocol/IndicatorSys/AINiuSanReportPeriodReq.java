/*
 * Request carrying only an optional IndexHeaderInfo under tag 1. It is decoded through the static
 * cache_stHeader prototype and written only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanReportPeriodReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;

    public AINiuSanReportPeriodReq() {
    }

    public AINiuSanReportPeriodReq(IndexHeaderInfo stHeader) {
        this.stHeader = stHeader;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The cast is needed because readStruct is typed to the general struct base, not to
        // IndexHeaderInfo.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(cache_stHeader, 1, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 1);
        }
        jceOutputStream.endWrite();
    }

    /**
     * This is separate from the cache_stHeader in AINiuSanRadarChartReq, because each class holds
     * its own static instance.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

}
