package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * reportReadMsg: a user has read a column up to a message.
 */
public final class ReportReadMsgReq extends JceStruct {
    /** the user */
    public String sUid = "";
    /** the column's type */
    public int iType = 0;
    /** the column's sub type */
    public String sSubType = "";
    /** the last message read */
    public long lMsgId = 0;

    public ReportReadMsgReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUid = is.readString(0, false);
        this.iType = is.read(this.iType, 1, false);
        this.sSubType = is.readString(2, false);
        this.lMsgId = is.read(this.lMsgId, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sUid != null) {
            os.write(this.sUid, 0);
        }
        os.write(this.iType, 1);
        if (this.sSubType != null) {
            os.write(this.sSubType, 2);
        }
        os.write(this.lMsgId, 3);
        os.endWrite();
    }
}
