package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A message column of the Push service as the message centre shows it: its type and sub type, name,
 * icon and group ("0"/"1"), and for one user the unread count and the newest message (id, text, time).
 */
public final class PushColumn extends JceStruct {
    /** the column's message type */
    public int iType = 0;
    /** the sub type within the type */
    public String sSubType = "";
    /** the column's name */
    public String sName = "";
    /** the column's icon address */
    public String sIcon = "";
    /** the group the message centre sorts it into */
    public String sCategory = "";
    /** the user's unread messages in it */
    public int iUnread = 0;
    /** its newest message's id, 0 when it has none */
    public long lLastMsgId = 0;
    /** its newest message's text */
    public String sLastText = "";
    /** its newest message's time (ms) */
    public long lLastTime = 0;

    public PushColumn() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.iType = is.read(this.iType, 0, false);
        this.sSubType = is.readString(1, false);
        this.sName = is.readString(2, false);
        this.sIcon = is.readString(3, false);
        this.sCategory = is.readString(4, false);
        this.iUnread = is.read(this.iUnread, 5, false);
        this.lLastMsgId = is.read(this.lLastMsgId, 6, false);
        this.sLastText = is.readString(7, false);
        this.lLastTime = is.read(this.lLastTime, 8, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.iType, 0);
        if (this.sSubType != null) {
            os.write(this.sSubType, 1);
        }
        if (this.sName != null) {
            os.write(this.sName, 2);
        }
        if (this.sIcon != null) {
            os.write(this.sIcon, 3);
        }
        if (this.sCategory != null) {
            os.write(this.sCategory, 4);
        }
        os.write(this.iUnread, 5);
        os.write(this.lLastMsgId, 6);
        if (this.sLastText != null) {
            os.write(this.sLastText, 7);
        }
        os.write(this.lLastTime, 8);
        os.endWrite();
    }
}
