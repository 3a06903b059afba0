/*
 * JCE request for setPushAlarmButton: a user id at tag 0, a map from integer key to short value at
 * tag 1 and a group id at tag 2. readFrom mirrors writeTo tag for tag, with cache_mapType as the
 * map sample.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class tagMsgCenterSet extends JceStruct {
    /**
     * Sample map for readMap holding a single 0 to (short) 0 entry, set up once in the static
     * block; it tells the reader to build Integer keys and Short values.
     */
    static Map<Integer, Short> cache_mapType = new HashMap();
    public int groupid;
    public Map<Integer, Short> mapType;
    public String sUid;

    static {
        Integer valueOf = Integer.valueOf(0);
        cache_mapType.put(valueOf, Short.valueOf((short) 0));
    }

    public tagMsgCenterSet() {
        this.sUid = "";
        // null by default, so nothing is written under tag 1 until the caller supplies a map; a
        // non-null empty map would still be written.
        this.mapType = null;
        this.groupid = 1;
    }

    public tagMsgCenterSet(String sUid, Map<Integer, Short> mapType, int groupid) {
        this.sUid = sUid;
        this.mapType = mapType;
        this.groupid = groupid;
    }

    @Override
    public void writeTo(JceOutputStream oos) {
        oos.startWrite(this._jce_double_precision_);
        if (this.sUid != null) {
            oos.writeString(this.sUid, 0);
        }
        if (this.mapType != null) {
            oos.writeMap(this.mapType, 1);
        }
        // groupid is always written, even at its default of 1.
        oos.writeInt(this.groupid, 2);
        oos.endWrite();
    }

    @Override
    public void readFrom(JceInputStream ois) {
        ois.startRead();
        this.sUid = ois.readString(0, false);
        // The result of readMap replaces mapType outright; the earlier map, if any, is not merged.
        this.mapType = ois.readMap(cache_mapType, 1, false);
        this.groupid = ois.readInt(this.groupid, 2, false);
        this._jce_double_precision_ = ois.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
