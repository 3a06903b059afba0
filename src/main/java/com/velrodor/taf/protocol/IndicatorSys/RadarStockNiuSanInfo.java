/*
 * Leaf struct of the radar data: an int id, a name and a double hold value under tags 1 to 3, with
 * no nested structs. Arrays of it sit inside both RadarPointInfo and RadarStockInfo. RadarAreaInfo
 * uses the same three fields at the same tags ahead of its point array.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class RadarStockNiuSanInfo extends JceStruct {
    public int niuSanId = 0;
    public String niuSanName = "";
    public double dHoldValue = 0.0D;

    public RadarStockNiuSanInfo() {
    }

    public RadarStockNiuSanInfo(int niuSanId, String niuSanName, double dHoldValue) {
        this.niuSanId = niuSanId;
        this.niuSanName = niuSanName;
        this.dHoldValue = dHoldValue;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.niuSanId, 1);
        // Only the name can be absent on the wire; the id and the hold value are always written.
        if (this.niuSanName != null) {
            _os.writeString(this.niuSanName, 2);
        }

        _os.writeDouble(this.dHoldValue, 3);
        _os.endWrite();
    }

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.niuSanId = _is.readInt(this.niuSanId, 1, false);
        this.niuSanName = _is.readString(2, false);
        this.dHoldValue = _is.readDouble(this.dHoldValue, 3, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }
}
