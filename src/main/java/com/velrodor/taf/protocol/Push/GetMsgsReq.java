package com.velrodor.taf.protocol.Push;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * getMsgs: a user's messages of one column (type 0: of every column) after a message id.
 */
public final class GetMsgsReq extends JceStruct {
    /** the user */
    public String sUid = "";
    /** the column's type, 0 for every column */
    public int iType = 0;
    /** the column's sub type */
    public String sSubType = "";
    /** only messages with a greater id */
    public long lStart = 0;
    /** at most this many, oldest first */
    public int iSize = 0;

    public GetMsgsReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sUid = is.readString(0, false);
        this.iType = is.read(this.iType, 1, false);
        this.sSubType = is.readString(2, false);
        this.lStart = is.read(this.lStart, 3, false);
        this.iSize = is.read(this.iSize, 4, false);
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
        os.write(this.lStart, 3);
        os.write(this.iSize, 4);
        os.endWrite();
    }
}
