/*
 * Carries a single array of HqData under JCE tag 1, decoded by readFrom through the one-element
 * prototype array and encoded by writeTo only when the array is non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class KLineValue extends JceStruct {
    static HqData[] cache_vHqData;
    public HqData[] vHqData;

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public KLineValue() {
        this.vHqData = null;
    }

    public KLineValue(HqData[] vHqData) {
        this.vHqData = vHqData;
    }

    static {
        // The single HqData instance is the only element readArray receives as its template.
        HqData[] hqData = new HqData[1];
        cache_vHqData = hqData;
        hqData[0] = new HqData();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.vHqData = reader.readArray(cache_vHqData, 1, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        HqData[] vHqData = this.vHqData;
        // A null vHqData, the default-constructor value, leaves tag 1 out of the output.
        if (vHqData != null) {
            writer.writeArray(vHqData, 1);
        }
        writer.endWrite();
    }
}
