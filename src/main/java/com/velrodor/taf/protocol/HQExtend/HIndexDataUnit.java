/*
 * One dated row whose values sit in an Integer-to-Double map, encoded as JCE tags 1 and 2 with no
 * tag 0. Reading and writing use the same two tags. The double precision recorded on read is
 * reapplied before write, which bears on the map's double values.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HIndexDataUnit extends JceStruct {

    /**
     * The single entry 0 to 0.0 gives readMap the key and value types; the shown code uses its
     * contents for nothing else.
     */
    static Map<Integer, Double> cache_mapData;
    static {
        cache_mapData = new HashMap<Integer, Double>();
        Integer key = 0;
        Double value = 0.0D;
        cache_mapData.put(key, value);
    }
    public int iDate;
    public Map<Integer, Double> mapData;


    public HIndexDataUnit() {
        iDate = 0;
        mapData = null;
    }

    public HIndexDataUnit(int iDate, Map<Integer, Double> mapData) {
        this.iDate = iDate;
        this.mapData = mapData;
    }

    public void display(StringBuilder sb, int i) {
    }

    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // iDate passes its current value, 0 on a fresh instance, as the fallback for a missing tag
        // 1.
        iDate = jceInputStream.readInt(iDate, 1, false);
        mapData = (Map)jceInputStream.readMap(cache_mapData, 2, false);
        _jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        jceOutputStream.writeInt(iDate, 1);
        if (mapData != null) {
            jceOutputStream.writeMap(mapData, 2);
        }

        jceOutputStream.endWrite();
    }
}
