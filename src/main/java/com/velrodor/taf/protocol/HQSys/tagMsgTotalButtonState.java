/*
 * JCE reply to setPushAlarmButton, holding a user id at tag 0, an int total state at tag 1 and a
 * group id at tag 2, read back in the same tag order as written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class tagMsgTotalButtonState extends JceStruct {
    public int groupid;
    public String sUid;
    public int totalState;

    public tagMsgTotalButtonState() {
        this.sUid = "";
        this.totalState = 0;
        // Unlike the other message-center structs, groupid starts at 0 rather than 1, and readFrom
        // passes that current value into readInt for tag 2.
        this.groupid = 0;
    }

    public tagMsgTotalButtonState(String sUid, int totalState, int groupid) {
        this.sUid = sUid;
        this.totalState = totalState;
        this.groupid = groupid;
    }

    @Override
    public void writeTo(JceOutputStream oos) {
        oos.startWrite(this._jce_double_precision_);
        // A null sUid is omitted from the stream; both ints are always written.
        if (this.sUid != null) {
            oos.writeString(this.sUid, 0);
        }
        oos.writeInt(this.totalState, 1);
        oos.writeInt(this.groupid, 2);
        oos.endWrite();
    }

    @Override
    public void readFrom(JceInputStream ois) {
        ois.startRead();
        this.sUid = ois.readString(0, false);
        // totalState and groupid pass their current values into readInt, while sUid takes whatever
        // readString returns.
        this.totalState = ois.readInt(this.totalState, 1, false);
        this.groupid = ois.readInt(this.groupid, 2, false);
        this._jce_double_precision_ = ois.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
