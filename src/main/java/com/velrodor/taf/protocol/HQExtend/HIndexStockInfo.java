/*
 * Stock record with a market, code, name and two Integer-keyed maps, one holding Double values and
 * one holding String values, exchanged as JCE tags 0 to 4. writeTo always emits the market int but
 * omits any null string or map, and readFrom reads the same tags back in the same order. The
 * no-arg constructor sets market to -1 and both strings to empty, so a fresh instance written
 * as-is sends -1 and two empty strings rather than leaving those tags out.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HIndexStockInfo extends JceStruct {

    /**
     * Two one-entry prototype maps, 0 to 0.0 and 0 to an empty string, give readMap the key and
     * value types for tags 3 and 4.
     */
    static Map<Integer, Double> cache_m1;
    static Map<Integer, String> cache_m2;
    static {
        cache_m1 = new HashMap<Integer, Double>();
        Integer m1Key = 0;
        Double m1Value = 0.0D;
        cache_m1.put(m1Key, m1Value);
        cache_m2 = new HashMap<Integer, String>();
        Integer m2Key = 0;
        String m2Value = "";
        cache_m2.put(m2Key, m2Value);
    }
    public int market;
    public String code;
    public String name;
    public Map<Integer, Double> m1;
    public Map<Integer, String> m2;


    public HIndexStockInfo() {
        market = -1;
        code = "";
        name = "";
        m1 = null;
        m2 = null;
    }

    public HIndexStockInfo(int market, String code, String name, Map<Integer, Double> m1, Map<Integer, String> m2) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.m1 = m1;
        this.m2 = m2;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        market = jceInputStream.readInt(market, 0, false);
        // Strings are read without a fallback argument, unlike market, so the field's prior value
        // is not passed in.
        code = jceInputStream.readString(1, false);
        name = jceInputStream.readString(2, false);
        m1 = (Map)jceInputStream.readMap(cache_m1, 3, false);
        m2 = (Map)jceInputStream.readMap(cache_m2, 4, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        jceOutputStream.writeInt(market, 0);
        if (code != null) {
            jceOutputStream.writeString(code, 1);
        }

        if (name != null) {
            jceOutputStream.writeString(name, 2);
        }

        if (m1 != null) {
            jceOutputStream.writeMap(m1, 3);
        }

        if (m2 != null) {
            jceOutputStream.writeMap(m2, 4);
        }

        jceOutputStream.endWrite();
    }
}
