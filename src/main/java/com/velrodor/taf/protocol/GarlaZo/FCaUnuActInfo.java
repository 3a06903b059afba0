/*
 * Holds one record of begin and end times, prices, change ratios, volumes, an amount, a level code
 * and a string-to-double map, and converts it to and from the tagged binary form of the Jce stream
 * classes. Fields use tags 0 through 10 in declaration order. readFrom and writeTo must keep the
 * same tag for each field, or bytes written by one side decode into the wrong fields on the other.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class FCaUnuActInfo extends JceStruct {
    static int cache_eCaLv;
    // Template map handed to the reader for tag 10
    static Map<String, Double> cache_m1 = new HashMap<>();
    public int iBeginTime = 0;
    public int iEndTime = 0;
    public double dBeginChgRatio = 0.0;
    public double dBeginPrice = 0.0;
    public double dEndChgRatio = 0.0;
    public double dEndPrice = 0.0;
    public int eCaLv = 0;
    public double dMatchVol = 0.0;
    public double dUnMatchVol = 0.0;
    public double dCallAmount = 0.0;
    public Map<String, Double> m1 = null;

    public FCaUnuActInfo() {
    }

    /**
     * Stores every argument as given; m1 is kept by reference, so later changes to the caller's
     * map show up in this object and in what writeTo emits.
     */
    public FCaUnuActInfo(int iBeginTime, int iEndTime, double dBeginChgRatio, double dBeginPrice, double dEndChgRatio, double dEndPrice, int eCaLv, double dMatchVol, double dUnMatchVol, double dCallAmount, Map<String, Double> m1) {
        this.iBeginTime = iBeginTime;
        this.iEndTime = iEndTime;
        this.dBeginChgRatio = dBeginChgRatio;
        this.dBeginPrice = dBeginPrice;
        this.dEndChgRatio = dEndChgRatio;
        this.dEndPrice = dEndPrice;
        this.eCaLv = eCaLv;
        this.dMatchVol = dMatchVol;
        this.dUnMatchVol = dUnMatchVol;
        this.dCallAmount = dCallAmount;
        this.m1 = m1;
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.beginRead();
        // Each read passes the field's current value and its tag, with the required flag set to
        // false.
        this.iBeginTime = in.readInt(this.iBeginTime, 0, false);
        this.iEndTime = in.readInt(this.iEndTime, 1, false);
        this.dBeginChgRatio = in.readDouble(this.dBeginChgRatio, 2, false);
        this.dBeginPrice = in.readDouble(this.dBeginPrice, 3, false);
        this.dEndChgRatio = in.readDouble(this.dEndChgRatio, 4, false);
        this.dEndPrice = in.readDouble(this.dEndPrice, 5, false);
        this.eCaLv = in.readInt(this.eCaLv, 6, false);
        this.dMatchVol = in.readDouble(this.dMatchVol, 7, false);
        this.dUnMatchVol = in.readDouble(this.dUnMatchVol, 8, false);
        this.dCallAmount = in.readDouble(this.dCallAmount, 9, false);
        this.m1 = in.readMap(cache_m1, 10, false);
        // Captures the stream's precision setting after all fields are read, so a later writeTo on
        // this object writes doubles with that same setting.
        _jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(_jce_double_precision_);
        out.writeInt(this.iBeginTime, 0);
        out.writeInt(this.iEndTime, 1);
        out.writeDouble(this.dBeginChgRatio, 2);
        out.writeDouble(this.dBeginPrice, 3);
        out.writeDouble(this.dEndChgRatio, 4);
        out.writeDouble(this.dEndPrice, 5);
        out.writeInt(this.eCaLv, 6);
        out.writeDouble(this.dMatchVol, 7);
        out.writeDouble(this.dUnMatchVol, 8);
        out.writeDouble(this.dCallAmount, 9);
        // The ten number fields are always written, but a null m1 emits no tag 10 at all.
        if (this.m1 != null) {
            out.writeMap(this.m1, 10);
        }
        out.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    static {
        // Gives the template map one entry, matching the map's declared String key and Double
        // value types.
        cache_m1.put("", Double.valueOf(0.0));
    }
}
