/*
 * JCE request carrying a user id under tag 0 and a group id under tag 1; PushAlarmButtonTask in
 * AlarmWupClient sends it as "stReq".
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class tagMsgCenterInfoReq extends JceStruct {
    public int groupid;
    public String sUid;

    public tagMsgCenterInfoReq() {
        this.sUid = "";
        // groupid defaults to 1, not 0, so a request built with the no-argument constructor names
        // group 1 unless changed.
        this.groupid = 1;
    }

    public tagMsgCenterInfoReq(String sUid, int groupid) {
        this.sUid = sUid;
        this.groupid = groupid;
    }

    @Override
    public void writeTo(JceOutputStream oos) {
        oos.startWrite(this._jce_double_precision_);
        // A null sUid is skipped, leaving tag 0 out of the stream, while groupid is always
        // written.
        if (this.sUid != null) {
            oos.writeString(this.sUid, 0);
        }
        oos.writeInt(this.groupid, 1);
        oos.endWrite();
    }

    @Override
    public void readFrom(JceInputStream ois) {
        ois.startRead();
        this.sUid = ois.readString(0, false);
        // Reads tags in the order writeTo writes them, passing the current groupid into readInt.
        this.groupid = ois.readInt(this.groupid, 1, false);
        this._jce_double_precision_ = ois.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
