/*
 * Stores a tagged record of a short, two ints, four doubles under tags 3 to 6 and three
 * Integer-to-Double maps under tags 7 to 9. readFrom and writeTo use identical tag numbers in the
 * same order, and three static one-entry maps give readMap the key and value types to build. The
 * maps are null by default and are then left out of the output, while every scalar is always
 * written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HMarketVolInfo extends JceStruct {
    public short shtMarket;
    public int iDate;
    public int iTime;
    public double dVol;
    public double dVVol;
    public double dPreVol;
    public double dPreVolNow;
    public Map<Integer, Double> mapVol;
    public Map<Integer, Double> mapPreVol;
    public Map<Integer, Double> mapAmount;

    /**
     * Static prototypes for readMap; the single 0 to 0.0 entry put in the static block only shows
     * an Integer key and a Double value, and every instance shares these same map objects.
     */
    static Map<Integer, Double> cache_mapVol;

    static Map<Integer, Double> cache_mapPreVol;
    static Map<Integer, Double> cache_mapAmount;

    public HMarketVolInfo() {
        this.shtMarket = 0;
        this.iDate = 0;
        this.iTime = 0;
        this.dVol = 0.0;
        this.dVVol = 0.0;
        this.dPreVol = 0.0;
        this.dPreVolNow = 0.0;
        this.mapVol = null;
        this.mapPreVol = null;
        this.mapAmount = null;
    }

    public void display(StringBuilder sb, int level) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.shtMarket = input.readShort(this.shtMarket, 0, false);
        this.iDate = input.readInt(this.iDate, 1, false);
        this.iTime = input.readInt(this.iTime, 2, false);
        this.dVol = input.readDouble(this.dVol, 3, false);
        this.dVVol = input.readDouble(this.dVVol, 4, false);
        this.dPreVol = input.readDouble(this.dPreVol, 5, false);
        this.dPreVolNow = input.readDouble(this.dPreVolNow, 6, false);
        // The maps are read with required set to false, so input that lacks tags 7 to 9 does not
        // fail these reads.
        this.mapVol = input.readMap(cache_mapVol, 7, false);
        this.mapPreVol = input.readMap(cache_mapPreVol, 8, false);
        this.mapAmount = input.readMap(cache_mapAmount, 9, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        // Set before the scalar doubles at tags 3 to 6, so they are written with the precision
        // captured by readFrom.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.shtMarket, 0);
        output.writeInt(this.iDate, 1);
        output.writeInt(this.iTime, 2);
        output.writeDouble(this.dVol, 3);
        output.writeDouble(this.dVVol, 4);
        output.writeDouble(this.dPreVol, 5);
        output.writeDouble(this.dPreVolNow, 6);
        if (this.mapVol != null) {
            output.writeMap(this.mapVol, 7);
        }
        if (this.mapPreVol != null) {
            output.writeMap(this.mapPreVol, 8);
        }
        if (this.mapAmount != null) {
            output.writeMap(this.mapAmount, 9);
        }
        output.endWrite();
    }

    public HMarketVolInfo(short shtMarket, int iDate, int iTime, double dVol, double dVVol, double dPreVol, double dPreVolNow, Map<Integer, Double> mapVol,
            Map<Integer, Double> mapPreVol, Map<Integer, Double> mapAmount) {
        // Fields are reset to defaults and then assigned from parameters that shadow the field
        // names, hence the explicit this; the maps are kept by reference, so later changes to a
        // caller's map appear in what writeTo emits.
        this.shtMarket = 0;
        this.iDate = 0;
        this.iTime = 0;
        this.dVol = 0.0;
        this.dVVol = 0.0;
        this.dPreVol = 0.0;
        this.dPreVolNow = 0.0;
        this.mapVol = null;
        this.mapPreVol = null;
        this.mapAmount = null;
        this.shtMarket = shtMarket;
        this.iDate = iDate;
        this.iTime = iTime;
        this.dVol = dVol;
        this.dVVol = dVVol;
        this.dPreVol = dPreVol;
        this.dPreVolNow = dPreVolNow;
        this.mapVol = mapVol;
        this.mapPreVol = mapPreVol;
        this.mapAmount = mapAmount;
    }

    static {
        cache_mapVol = new HashMap();
        HMarketVolInfo.cache_mapVol.put(Integer.valueOf(0), Double.valueOf(0));

        cache_mapPreVol = new HashMap();
        HMarketVolInfo.cache_mapPreVol.put(Integer.valueOf(0), Double.valueOf(0));

        cache_mapAmount = new HashMap();
        HMarketVolInfo.cache_mapAmount.put(Integer.valueOf(0), Double.valueOf(0));
    }
}
