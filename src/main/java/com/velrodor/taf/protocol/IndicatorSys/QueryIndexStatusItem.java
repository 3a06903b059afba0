/*
 * One status entry pairing an index id and a user string with an int status, encoded under tags 1,
 * 2 and 3. QueryIndexStatusRsp carries an array of these, and its static sample element is an
 * instance of this class.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryIndexStatusItem extends JceStruct {
    public int iIndexId = 0;
    public String sUser = "";
    public int iStatus = 0;

    public QueryIndexStatusItem() {
    }

    public QueryIndexStatusItem(int iIndexId, String sUser, int iStatus) {
        this.iIndexId = iIndexId;
        this.sUser = sUser;
        this.iStatus = iStatus;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.iIndexId, 1);
        // Only sUser can be null here; when it is, tag 2 is left out while tags 1 and 3 are still
        // written.
        if (this.sUser != null) {
            _os.writeString(this.sUser, 2);
        }
        _os.writeInt(this.iStatus, 3);
        _os.endWrite();
    }

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.iIndexId = _is.readInt(this.iIndexId, 1, false);
        this.sUser = _is.readString(2, false);
        this.iStatus = _is.readInt(this.iStatus, 3, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }
}
