/*
 * Response body holding one map at tag 0, from int keys to HSubAlarmValue structs; writeTo leaves
 * the tag out when the map is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * A user's alarm conditions on one stock, by condition type.
 */
public final class HGetUserStockSubRsp extends JceStruct {

    /**
     * A sample map whose single placeholder entry lets readMap see the key and value types at run
     * time; mValue receives the decoded map.
     */
    static Map<Integer, HSubAlarmValue> cache_mValue = new HashMap<>();

    static {
        cache_mValue.put(0, new HSubAlarmValue());
    }

    public Map<Integer, HSubAlarmValue> mValue = null;

    public HGetUserStockSubRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mValue = is.readMap(cache_mValue, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.mValue != null) {
            os.write(this.mValue, 0);
        }
        os.endWrite();
    }
}
