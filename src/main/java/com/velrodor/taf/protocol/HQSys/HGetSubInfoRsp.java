/*
 * Carries a map from Integer keys to Double values as optional tag 1 of a Jce struct. writeTo
 * omits the tag when mData is null, and readFrom decodes it through _is.a with the shared
 * cache_mData map as its first argument.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class HGetSubInfoRsp extends JceStruct {
    /**
     * Shared one-entry map, key 0 to 0.0, filled by the static block and passed to the read of tag
     * 1.
     */
    static Map<Integer, Double> cache_mData = new HashMap<>();
    public Map<Integer, Double> mData;

    static {
        cache_mData.put(Integer.valueOf(0), Double.valueOf(0.0d));
    }

    public HGetSubInfoRsp() {
        this.mData = null;
    }

    public HGetSubInfoRsp(Map<Integer, Double> mData) {
        this.mData = null;
        this.mData = mData;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.mData != null) {
            _os.writeMap(this.mData, 1);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.mData = (Map) _is.a((Object) cache_mData, 1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
