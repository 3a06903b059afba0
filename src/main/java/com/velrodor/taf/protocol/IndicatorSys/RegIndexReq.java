/*
 * Registration request with an optional header at tag 0 and six ints at tags 1 to 6 in declaration
 * order. writeTo always emits all six ints and omits only a null header. readFrom reads every tag
 * as optional, passing each field's current value as the default. mode starts at 1 and ePeriodType
 * at 7, so a request built with the no-arg constructor sends those values rather than zero.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class RegIndexReq extends JceStruct {
    static IndexHeaderInfo stHeaderCache;
    static int eBusTypeCache = 0;
    static int modeCache;
    static int ePushFlagCache;
    static int ePeriodTypeCache;
    public IndexHeaderInfo stHeader = null;
    public int eBusType = 0;
    public int iType = 0;
    public int mode = 1;
    public int ePushFlag = 0;
    public int iDate = 0;
    public int ePeriodType = 7;

    public RegIndexReq() {
    }

    public RegIndexReq(IndexHeaderInfo stHeader, int eBusType, int iType, int mode, int ePushFlag, int iDate, int ePeriodType) {
        this.stHeader = stHeader;
        this.eBusType = eBusType;
        this.iType = iType;
        this.mode = mode;
        this.ePushFlag = ePushFlag;
        this.iDate = iDate;
        this.ePeriodType = ePeriodType;
    }

    public final void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // The header is the only field that can be absent; each int is written even when it is
        // zero.
        if (this.stHeader != null) {
            _os.writeStruct(this.stHeader, 0);
        }

        _os.writeInt(this.eBusType, 1);
        _os.writeInt(this.iType, 2);
        _os.writeInt(this.mode, 3);
        _os.writeInt(this.ePushFlag, 4);
        _os.writeInt(this.iDate, 5);
        _os.writeInt(this.ePeriodType, 6);
        _os.endWrite();
    }

    public final void readFrom(JceInputStream _is) {
        _is.beginRead();
        // stHeaderCache serves as the readStruct template for tag 0, as in the other request
        // structs here.
        this.stHeader = (IndexHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        this.eBusType = _is.readInt(this.eBusType, 1, false);
        this.iType = _is.readInt(this.iType, 2, false);
        this.mode = _is.readInt(this.mode, 3, false);
        this.ePushFlag = _is.readInt(this.ePushFlag, 4, false);
        this.iDate = _is.readInt(this.iDate, 5, false);
        this.ePeriodType = _is.readInt(this.ePeriodType, 6, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }

    static {
        stHeaderCache = new IndexHeaderInfo();
        eBusTypeCache = 0;
        modeCache = 0;
        ePushFlagCache = 0;
        ePeriodTypeCache = 0;
    }
}
