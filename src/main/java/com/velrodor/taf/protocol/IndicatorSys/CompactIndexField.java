/*
 * Holds a two-level map from string to string to SeriesIndexField at tag 1, and encodes or decodes
 * it with the JCE tagged streams.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class CompactIndexField extends JceStruct {
    public Map<String, Map<String, SeriesIndexField>> series;

    public CompactIndexField() {
        this.series = null;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_series gives readMap one sample entry at each level, from which it takes the key
        // type and the nested value types.
        this.series = inputStream.readMap(cache_series, 1, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        Map<String, Map<String, SeriesIndexField>> series = this.series;
        if (series != null) {
            outputStream.writeMap(series, 1);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public CompactIndexField(Map<String, Map<String, SeriesIndexField>> series) {
        this.series = series;
    }
    static Map<String, Map<String, SeriesIndexField>> cache_series;

    static {
        // Raw HashMaps are assigned to the generic field without compile-time type checks. The
        // outer map holds one entry, whose value is an inner map holding one default
        // SeriesIndexField.
        HashMap seriesMap = new HashMap();
        cache_series = seriesMap;
        HashMap fieldMap = new HashMap();
        fieldMap.put("", new SeriesIndexField());
        cache_series.put("", fieldMap);
    }
}
