/*
 * A request carrying a header, a stock id, and paging, date-range and column parameters, encoded
 * as JCE tags 0 to 9. readFrom decodes the two nested structs through static prototypes and reads
 * the primitives with their current values as fallbacks. writeTo emits the same tags in order and
 * skips a null header or stock. Tag numbers and types are shared with readFrom, so renumbering a
 * field on one side only would stop a written request from reading back the same.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSRankInfoReq extends JceStruct {
    public HHeaderInfo stHeader = null;

    public HStockID stock = null;

    public int iType = 0;

    public int iStart = 0;

    public int iSize = 0;

    public int iStartDate = 0;

    public int iEndDate = 0;

    /**
     * The default of 4 is the fallback for tag 7: a new request read from a stream without tag 7
     * still has eColumn 4, while one carrying tag 7 = 2 gets 2.
     */
    public int eColumn = 4;

    public boolean bOnlyTop = false;

    public int iRspControl = 0;

    public HTSRankInfoReq() {
    }

    public HTSRankInfoReq(HHeaderInfo stHeader, HStockID stock, int iType, int iStart, int iSize, int iStartDate, int iEndDate, int eColumn, boolean bOnlyTop, int iRspControl) {
        this.stHeader = stHeader;
        this.stock = stock;
        this.iType = iType;
        this.iStart = iStart;
        this.iSize = iSize;
        this.iStartDate = iStartDate;
        this.iEndDate = iEndDate;
        this.eColumn = eColumn;
        this.bOnlyTop = bOnlyTop;
        this.iRspControl = iRspControl;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // The prototype tells readStruct which class to build, and the cast is needed because the
        // call's declared result is wider than HHeaderInfo.
        this.stHeader = (HHeaderInfo) _is.readStruct(stHeaderCache, 0, false);
        this.stock = (HStockID) _is.readStruct(stockCache, 1, false);
        this.iType = _is.readInt(this.iType, 2, false);
        this.iStart = _is.readInt(this.iStart, 3, false);
        this.iSize = _is.readInt(this.iSize, 4, false);
        this.iStartDate = _is.readInt(this.iStartDate, 5, false);
        this.iEndDate = _is.readInt(this.iEndDate, 6, false);
        this.eColumn = _is.readInt(this.eColumn, 7, false);
        this.bOnlyTop = _is.readBoolean(this.bOnlyTop, 8, false);
        this.iRspControl = _is.readInt(this.iRspControl, 9, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Skipping a null header means no tag 0 appears in the output at all.
        if (null != this.stHeader) {
            _os.writeStruct(this.stHeader, 0);
        }
        if (null != this.stock) {
            _os.writeStruct(this.stock, 1);
        }
        _os.writeInt(this.iType, 2);
        _os.writeInt(this.iStart, 3);
        _os.writeInt(this.iSize, 4);
        _os.writeInt(this.iStartDate, 5);
        _os.writeInt(this.iEndDate, 6);
        _os.writeInt(this.eColumn, 7);
        // Written unconditionally, so a false value still goes on the wire under tag 8.
        _os.writeBoolean(this.bOnlyTop, 8);
        _os.writeInt(this.iRspControl, 9);
        _os.endWrite();
    }

    // prototypes used when deserializing nested structs
    static HHeaderInfo stHeaderCache;

    static {
        // Each static prototype is created once per class load and shared; readFrom passes these
        // instead of the fields, which start null.
        stHeaderCache = new HHeaderInfo();
    }

    static HStockID stockCache;

    static {
        stockCache = new HStockID();
    }

    static int eColumnCache;

    static {
        eColumnCache = 0;
    }

}
