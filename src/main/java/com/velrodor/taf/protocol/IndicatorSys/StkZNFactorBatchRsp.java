/*
 * Decodes the batch factor result as one map at tag 0, from a String key to an array of
 * HitFactorBatchInfo. The map is read as optional and written only when non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The factors hit, by stock key.
 */
public final class StkZNFactorBatchRsp extends JceStruct {

    /**
     * Nested template: the static block adds one sample entry whose value is a one-element
     * HitFactorBatchInfo array. This gives the reader both the key type and the array element
     * type.
     */
    static Map<String, HitFactorBatchInfo[]> cache_mapFactorData = new HashMap<>();

    static {
        cache_mapFactorData.put("", new HitFactorBatchInfo[]{new HitFactorBatchInfo()});
    }

    public Map<String, HitFactorBatchInfo[]> mapFactorData = null;

    public StkZNFactorBatchRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mapFactorData = is.readMap(cache_mapFactorData, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.mapFactorData != null) {
            os.write(this.mapFactorData, 0);
        }
        os.endWrite();
    }
}
