/*
 * Carries a user id at tag 0, an int op at tag 1 and a map of switches at tag 2. It pairs with
 * AllUserInfoRWRsp, which carries only the map. The id and map are written when non-null; op is
 * always written, so op 0 is still sent.
 */
package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the Push service: reads (op 0) or writes (op 1) a user's push switches, by notice type (1 on, 0 off).
 */
public final class AllUserInfoRWReq extends JceStruct {
    public String sUserId = null;
    public int iOp = 0;
    public Map<Integer, Integer> mSwitch = null;
    static Map<Integer, Integer> cache_mSwitch = new HashMap<>();

    static {
        // The single 0-to-0 entry is a prototype telling readMap that the map holds Integer keys
        // and values; it is static and shared.
        cache_mSwitch.put(0, 0);
    }

    public AllUserInfoRWReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUserId = is.readString(0, false);
        this.iOp = is.readInt(iOp, 1, false);
        this.mSwitch = is.readMap(cache_mSwitch, 2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (sUserId != null) os.writeString(sUserId, 0);
        os.writeInt(iOp, 1);
        if (mSwitch != null) os.writeMap(mSwitch, 2);
        os.endWrite();
    }
}
