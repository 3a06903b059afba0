/*
 * Wraps an array of HCQAnalyData records under tag 1; the array is written only when non-null and
 * read back as optional.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HCQKLineData extends JceStruct {
    public HCQAnalyData vKLineData[] = null;

    public HCQKLineData() {
    }

    public HCQKLineData(HCQAnalyData[] vKLineData) {
        this.vKLineData = vKLineData;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != vKLineData) {
            _os.writeArray(vKLineData, 1);
        }
        _os.endWrite();
    }

    /**
     * One-element static template passed to readArray for tag 1, shared by all instances and
     * giving the element type HCQAnalyData.
     */
    static HCQAnalyData[] cache_vKLineData = new com.velrodor.taf.protocol.HQSys.HCQAnalyData[]{new HCQAnalyData()};

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        vKLineData = _is.readArray(cache_vKLineData, 1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
