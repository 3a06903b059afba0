package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One message of the Push service: its id (in the order messages were sent), column, title, text,
 * page address and time.
 */
public final class PushMsg extends JceStruct {
    /** the message id */
    public long lMsgId = 0;
    /** its column's type */
    public int iType = 0;
    /** its column's sub type */
    public String sSubType = "";
    /** the title */
    public String sTitle = "";
    /** the text */
    public String sContent = "";
    /** the page it opens */
    public String sUrl = "";
    /** the time it was sent (ms) */
    public long lTime = 0;

    public PushMsg() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.lMsgId = is.read(this.lMsgId, 0, false);
        this.iType = is.read(this.iType, 1, false);
        this.sSubType = is.readString(2, false);
        this.sTitle = is.readString(3, false);
        this.sContent = is.readString(4, false);
        this.sUrl = is.readString(5, false);
        this.lTime = is.read(this.lTime, 6, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.lMsgId, 0);
        os.write(this.iType, 1);
        if (this.sSubType != null) {
            os.write(this.sSubType, 2);
        }
        if (this.sTitle != null) {
            os.write(this.sTitle, 3);
        }
        if (this.sContent != null) {
            os.write(this.sContent, 4);
        }
        if (this.sUrl != null) {
            os.write(this.sUrl, 5);
        }
        os.write(this.lTime, 6);
        os.endWrite();
    }
}
