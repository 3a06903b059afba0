/*
 * Wraps a single optional RadarChartInfo under tag 1. readFrom decodes it with the static
 * cache_radarChart as the type prototype and casts the result. writeTo leaves tag 1 out when
 * radarChart is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanRadarChartRsp extends JceStruct {
    public RadarChartInfo radarChart = null;

    public AINiuSanRadarChartRsp() {
    }

    public AINiuSanRadarChartRsp(RadarChartInfo radarChart) {
        this.radarChart = radarChart;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.radarChart = (RadarChartInfo)jceInputStream.readStruct(cache_radarChart, 1, false);
        _jce_double_precision_ = jceInputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        if (this.radarChart != null) {
            jceOutputStream.writeStruct(this.radarChart, 1);
        }
        jceOutputStream.endWrite();
    }

    /**
     * One shared instance serves every decode as a template, while radarChart receives whatever
     * readStruct returns.
     */
    static RadarChartInfo cache_radarChart = new RadarChartInfo();
}
