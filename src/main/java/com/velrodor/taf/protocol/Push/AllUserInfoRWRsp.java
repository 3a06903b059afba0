/*
 * Carries the switch map alone at tag 0. A null map is not written, which leaves the answer with
 * no fields.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * An answer of the Push service: the user's push switches by notice type (1 on, 0 off).
 */
public final class AllUserInfoRWRsp extends JceStruct {
    public Map<Integer, Integer> mSwitch = null;
    static Map<Integer, Integer> cache_mSwitch = new HashMap<>();

    static {
        // One 0-to-0 entry, added once in the static block, gives readMap the Integer key and
        // value types; every instance shares it.
        cache_mSwitch.put(0, 0);
    }

    public AllUserInfoRWRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mSwitch = is.readMap(cache_mSwitch, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (mSwitch != null) os.writeMap(mSwitch, 0);
        os.endWrite();
    }
}
