/*
 * Reply holding an optional array of NiuSanReportPeriod under tag 1. The static block builds
 * cache_vReportPeriod with one default element, which readArray uses to learn the element type.
 * writeTo writes no tag 1 at all when the array is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanReportPeriodRsp extends JceStruct {
    public NiuSanReportPeriod[] vReportPeriod = null;

    public AINiuSanReportPeriodRsp() {
    }

    public AINiuSanReportPeriodRsp(NiuSanReportPeriod[] vReportPeriod) {
        this.vReportPeriod = vReportPeriod;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();

        // vReportPeriod takes the array readArray returns, and the cache array passed in acts only
        // as the type template.
        this.vReportPeriod = jceInputStream.readArray(cache_vReportPeriod, 1, false);

        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        if (this.vReportPeriod != null) {
            jceOutputStream.writeArray(this.vReportPeriod, 1);
        }

        jceOutputStream.endWrite();
    }

    /**
     * Null until the static block below runs at class load, which happens before any instance can
     * call readFrom.
     */
    static NiuSanReportPeriod[] cache_vReportPeriod;

    static {
        // One element is enough, because only its type matters to readArray.
        cache_vReportPeriod = new NiuSanReportPeriod[1];
        cache_vReportPeriod[0] = new NiuSanReportPeriod();
    }
}
