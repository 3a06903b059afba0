/*
 * Holds one map from string keys to FStkCaUnuActTypeInfo at tag 0. It reads through beginRead and
 * readMap, and writes the map through the generic write call, skipping it when it is null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The stocks of one unusual-move type, by stock key.
 */
public final class FCaUnuActTypeData extends JceStruct {

    /**
     * Sample map shared by every instance, given one FStkCaUnuActTypeInfo entry at class load and
     * handed to readMap as its first argument.
     */
    static Map<String, FStkCaUnuActTypeInfo> cache_mapStkUnuActInfo = new HashMap<>();

    static {
        cache_mapStkUnuActInfo.put("", new FStkCaUnuActTypeInfo());
    }

    public Map<String, FStkCaUnuActTypeInfo> mapStkUnuActInfo = null;

    public FCaUnuActTypeData() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mapStkUnuActInfo = is.readMap(cache_mapStkUnuActInfo, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.mapStkUnuActInfo != null) {
            os.write(this.mapStkUnuActInfo, 0);
        }
        os.endWrite();
    }
}
