/*
 * Returns a map from int keys to double values under optional tag 1, which is omitted on write
 * when the map is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HGetStockSubRsp extends JceStruct {
    public Map<Integer, Double> mData = null;

    public HGetStockSubRsp() {
    }

    public HGetStockSubRsp(Map<Integer, Double> mData) {
        this.mData = mData;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != mData) {
            _os.writeMap(mData, 1);
        }
        _os.endWrite();
    }

    /**
     * Static template map, given one 0 to 0.0 entry in the static block below, handed to _is.a for
     * tag 1 and shared by all instances.
     */
    static Map<Integer, Double> cache_mData = new HashMap();

    static {
        cache_mData.put(0, 0.0);
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        mData = (Map<Integer, Double>) _is.a((Object) cache_mData, 1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
