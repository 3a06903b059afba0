/*
 * Registration request carrying a header, an int pid, a start date, an end date and an int push
 * flag. The header goes under tag 0 only when non-null and the next three ints under tags 1 to 3.
 * ePushFlag goes under tag 5, leaving tag 4 unused, so any reader of this message must expect the
 * flag at tag 5.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class RegIndexByTreeReq extends JceStruct {
    static IndexHeaderInfo stHeaderCache;
    static int ePushFlagCache = 0;
    public IndexHeaderInfo stHeader = null;
    public int pid = 0;
    public int iStartDate = 0;
    public int iEndDate = 0;
    public int ePushFlag = 0;

    public RegIndexByTreeReq() {
    }

    public RegIndexByTreeReq(IndexHeaderInfo stHeader, int pid, int iStartDate, int iEndDate, int ePushFlag) {
        this.stHeader = stHeader;
        this.pid = pid;
        this.iStartDate = iStartDate;
        this.iEndDate = iEndDate;
        this.ePushFlag = ePushFlag;
    }

    public final void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }

        _os.writeInt(this.pid, 1);
        _os.writeInt(this.iStartDate, 2);
        _os.writeInt(this.iEndDate, 3);
        // The flag uses tag 5, not 4; readFrom uses the same tag, and the two must change
        // together.
        _os.writeInt(this.ePushFlag, 5);
        _os.endWrite();
    }

    public final void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.stHeader = (IndexHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        this.pid = _is.readInt(this.pid, 1, false);
        this.iStartDate = _is.readInt(this.iStartDate, 2, false);
        this.iEndDate = _is.readInt(this.iEndDate, 3, false);
        this.ePushFlag = _is.readInt(this.ePushFlag, 5, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        // stHeaderCache is the template passed to readStruct for tag 0.
        stHeaderCache = new IndexHeaderInfo();
        ePushFlagCache = 0;
    }
}
