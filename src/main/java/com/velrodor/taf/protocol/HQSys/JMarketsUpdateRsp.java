/*
 * Holds a map from short keys to JMarketUpdate at tag 0, a long lVersion at tag 1 and a boolean
 * bRemain at tag 2, read and written in that tag order; only the map can be left out on write.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The code-table changes by market since a version; bRemain tells that more follow.
 */
public final class JMarketsUpdateRsp extends JceStruct {

    static Map<Short, JMarketUpdate> cache_vMarketsUpdate = new HashMap<>();

    static {
        // The (short) cast makes the key box to Short; the entry is built once when the class
        // loads and is shared by all instances.
        cache_vMarketsUpdate.put((short) 0, new JMarketUpdate());
    }

    public Map<Short, JMarketUpdate> vMarketsUpdate = null;
    public long lVersion = 0L;
    public boolean bRemain = false;

    public JMarketsUpdateRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vMarketsUpdate = is.readMap(cache_vMarketsUpdate, 0, false);
        this.lVersion = is.read(this.lVersion, 1, false);
        this.bRemain = is.read(this.bRemain, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vMarketsUpdate != null) {
            os.write(this.vMarketsUpdate, 0);
        }
        os.write(this.lVersion, 1);
        os.write(this.bRemain, 2);
        os.endWrite();
    }
}
