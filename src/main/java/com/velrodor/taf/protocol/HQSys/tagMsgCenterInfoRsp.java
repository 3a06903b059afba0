/*
 * JCE reply to getPushAlarmButton: a user id, a map from integer key to tagAlarmInfo, a short
 * total and a group id under tags 0 to 3. writeTo skips a null string or map, and readFrom reads
 * the same tags back in order, using the static cache_mapType as the sample for the map's entry
 * types.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class tagMsgCenterInfoRsp extends JceStruct {
    /**
     * One-entry sample map, key 0 to an empty tagAlarmInfo, filled once by the static block; it is
     * only passed to readMap so the reader knows which key and value types to build.
     */
    static Map<Integer, tagAlarmInfo> cache_mapType = new HashMap();
    public int groupid;
    public Map<Integer, tagAlarmInfo> mapType;
    public String sUid;
    public short total;

    static {
        Integer valueOf = Integer.valueOf(0);
        cache_mapType.put(valueOf, new tagAlarmInfo());
    }

    public tagMsgCenterInfoRsp() {
        this.sUid = "";
        // mapType starts null, so writeTo omits tag 1 entirely until a map is set; an empty map,
        // being non-null, would still be written.
        this.mapType = null;
        this.total = (short) 0;
        // groupid defaults to 1, matching tagMsgCenterInfoReq.
        this.groupid = 1;
    }

    public tagMsgCenterInfoRsp(String sUid, Map<Integer, tagAlarmInfo> mapType, short total, int groupid) {
        this.sUid = sUid;
        this.mapType = mapType;
        this.total = total;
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
        oos.writeShort(this.total, 2);
        oos.writeInt(this.groupid, 3);
        oos.endWrite();
    }

    @Override
    public void readFrom(JceInputStream ois) {
        ois.startRead();
        this.sUid = ois.readString(0, false);
        // mapType is replaced by whatever readMap returns, whereas total and groupid pass their
        // current values into the read.
        this.mapType = ois.readMap(cache_mapType, 1, false);
        this.total = ois.readShort(this.total, 2, false);
        this.groupid = ois.readInt(this.groupid, 3, false);
        this._jce_double_precision_ = ois.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
