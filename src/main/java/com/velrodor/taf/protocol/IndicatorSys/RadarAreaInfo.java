/*
 * Area entry of a radar chart: an int id, a name, a double hold value and an array of
 * RadarPointInfo, encoded under tags 1 to 4. RadarChartInfo holds an array of these, and each
 * point holds its own RadarStockNiuSanInfo array. Encoding an area therefore carries its points
 * and, inside each point, that point's RadarStockNiuSanInfo array. A null name or a null point
 * array is left out when writing.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class RadarAreaInfo extends JceStruct {
    public int niuSanId = 0;
    public String niuSanName = "";
    public double dHoldValue = 0.0D;
    public RadarPointInfo[] vPointInfo = null;

    public RadarAreaInfo() {
    }

    public RadarAreaInfo(int niuSanId, String niuSanName, double dHoldValue, RadarPointInfo[] vPointInfo) {
        this.niuSanId = niuSanId;
        this.niuSanName = niuSanName;
        this.dHoldValue = dHoldValue;
        this.vPointInfo = vPointInfo;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.niuSanId, 1);
        if (this.niuSanName != null) {
            _os.writeString(this.niuSanName, 2);
        }
        _os.writeDouble(this.dHoldValue, 3);
        if (this.vPointInfo != null) {
            _os.writeArray(this.vPointInfo, 4);
        }

        _os.endWrite();
    }

    static RadarPointInfo[] cache_vPointInfo;

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.niuSanId = _is.readInt(this.niuSanId, 1, false);
        this.niuSanName = _is.readString(2, false);
        this.dHoldValue = _is.readDouble(this.dHoldValue, 3, false);
        // The static sample array supplies the element type for the point array read under tag 4.
        this.vPointInfo = _is.readArray(cache_vPointInfo, 4, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        cache_vPointInfo = new RadarPointInfo[1];
        RadarPointInfo info = new RadarPointInfo();
        cache_vPointInfo[0] = info;
    }
}
