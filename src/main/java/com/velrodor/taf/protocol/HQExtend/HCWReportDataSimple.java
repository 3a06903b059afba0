/*
 * Holds a compact report row: a short market, code and name strings, and three maps keyed by
 * Integer whose values are doubles, string arrays and strings, under JCE tags 0 to 5. readFrom
 * passes static one-entry template maps so readMap knows the key and value types. Those templates
 * are filled only in the static block, which runs when the class is initialised, before any
 * instance exists. writeTo omits null strings and maps, and all three maps start as null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class HCWReportDataSimple extends JceStruct {
    public short market;

    public String code;

    public String name;


    /**
     * These templates have no initializer at their declaration, so readFrom depends on the static
     * block below having created them.
     */
    static Map<Integer, Double> cache_m1;
    public Map<Integer, Double> m1;
    static Map<Integer, String[]> cache_m2;
    public Map<Integer, String[]> m2;
    static Map<Integer, String> cache_m3;
    public Map<Integer, String> m3;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.market = _is.readShort(this.market, 0, false);
        this.code = _is.readString(1, false);
        this.name = _is.readString(2, false);
        // Each map read uses its own template. m2's template tells the reader that the values are
        // String arrays, not single strings.
        this.m1 = _is.readMap(cache_m1, 3, false);
        this.m2 = _is.readMap(cache_m2, 4, false);
        this.m3 = _is.readMap(cache_m3, 5, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeShort(this.market, 0);
        if (this.code != null) {
            _os.writeString(this.code, 1);
        }

        if (this.name != null) {
            _os.writeString(this.name, 2);
        }

        // Null maps are skipped, so a row made with the default constructor writes only tags 0, 1
        // and 2.
        if (this.m1 != null) {
            _os.writeMap(this.m1, 3);
        }

        if (this.m2 != null) {
            _os.writeMap(this.m2, 4);
        }

        if (this.m3 != null) {
            _os.writeMap(this.m3, 5);
        }

        _os.endWrite();
    }

    public HCWReportDataSimple() {
        // market starts at 0, while HCWReportData starts its market at -1.
        this.market = 0;
        this.code = "";
        this.name = "";
        this.m1 = null;
        this.m2 = null;
        this.m3 = null;
    }

    public HCWReportDataSimple(short market, String code, String name, Map<Integer, Double> m1, Map<Integer, String[]> m2, Map<Integer, String> m3) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.m1 = m1;
        this.m2 = m2;
        this.m3 = m3;
    }

    static {
        // Each template gets one entry keyed by 0: a double 0.0 for m1, a one-element array
        // holding "" for m2, and "" for m3, so readMap can tell the value type of each map.
        cache_m1 = new HashMap();
        cache_m1.put(0, 0.0D);
        cache_m2 = new HashMap();
        String[] emptyValues = new String[]{""};
        cache_m2.put(0, emptyValues);
        cache_m3 = new HashMap();
        cache_m3.put(0, "");
    }
}
