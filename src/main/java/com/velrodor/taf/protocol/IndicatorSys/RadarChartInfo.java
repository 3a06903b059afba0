/*
 * Top-level radar chart struct whose only field is an array of RadarAreaInfo under tag 1. It is
 * the root of the nesting of chart, area, point and RadarStockNiuSanInfo. A null array is left out
 * on write.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class RadarChartInfo extends JceStruct {
    static RadarAreaInfo[] cache_vAreaInfo;
    public RadarAreaInfo[] vAreaInfo = null;

    public RadarChartInfo() {
    }

    public RadarChartInfo(RadarAreaInfo[] vAreaInfo) {
        this.vAreaInfo = vAreaInfo;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.vAreaInfo != null) {
            _os.writeArray(this.vAreaInfo, 1);
        }

        _os.endWrite();
    }

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.vAreaInfo = _is.readArray(cache_vAreaInfo, 1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        // The cached array is seeded with one default RadarAreaInfo so readArray has a sample
        // element for tag 1.
        cache_vAreaInfo = new RadarAreaInfo[1];
        RadarAreaInfo info = new RadarAreaInfo();
        cache_vAreaInfo[0] = info;
    }
}
