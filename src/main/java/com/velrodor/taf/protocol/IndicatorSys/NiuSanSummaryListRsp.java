/*
 * Response wrapping an array of SummaryInfoByNiuSan under tag 1, built the same way as
 * NiuSanHoldDetailRsp. A one-element static array, created once, gives readFrom the element type.
 * writeTo writes the tag only when the array is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class NiuSanSummaryListRsp extends JceStruct {
    static SummaryInfoByNiuSan[] cache_vSummaryInfo;

    public SummaryInfoByNiuSan[] vSummaryInfo = null;

    public NiuSanSummaryListRsp() {
    }

    public NiuSanSummaryListRsp(SummaryInfoByNiuSan[] vSummaryInfo) {
        this.vSummaryInfo = vSummaryInfo;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // The array returned by the stream replaces vSummaryInfo.
        this.vSummaryInfo = input.readArray(NiuSanSummaryListRsp.cache_vSummaryInfo, 1, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        // A null array is left out entirely, while an empty but non-null array is still written.
        if (this.vSummaryInfo != null) {
            output.writeArray(this.vSummaryInfo, 1);
        }

        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }

    static {
        NiuSanSummaryListRsp.cache_vSummaryInfo = new SummaryInfoByNiuSan[1];
        NiuSanSummaryListRsp.cache_vSummaryInfo[0] = new SummaryInfoByNiuSan();
    }
}
