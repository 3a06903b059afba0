/*
 * Wraps an array of IndicatorData records under JCE tag 1; readFrom decodes it and writeTo encodes
 * it, with the stream's double precision captured after the read and reapplied before the write.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndicatorCalcRsp extends JceStruct {
    /**
     * Single-element array whose one instance is the element template for readArray.
     */
    static IndicatorData[] cache_vIndicatorData;
    public IndicatorData[] vIndicatorData;

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public IndicatorCalcRsp() {
        this.vIndicatorData = null;
    }

    public IndicatorCalcRsp(IndicatorData[] vIndicatorData) {
        this.vIndicatorData = vIndicatorData;
    }

    static {
        IndicatorData[] indicatorData = new IndicatorData[1];
        cache_vIndicatorData = indicatorData;
        indicatorData[0] = new IndicatorData();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.vIndicatorData = reader.readArray(cache_vIndicatorData, 1, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        IndicatorData[] vIndicatorData = this.vIndicatorData;
        // A null array emits nothing for tag 1, leaving endWrite as the only call after the
        // precision is set.
        if (vIndicatorData != null) {
            writer.writeArray(vIndicatorData, 1);
        }
        writer.endWrite();
    }
}
