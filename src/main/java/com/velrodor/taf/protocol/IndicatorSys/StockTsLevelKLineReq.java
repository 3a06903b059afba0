/*
 * Carries a request as a JCE struct: a header at tag 0, a StockInfo at tag 1 and a long
 * iUpdateTime at tag 2. The two structs are written only when non-null, and the long is always
 * written. readFrom reads the tags in the same order, using static prototypes for the nested
 * structs. StockTsLevelKLineRsp also carries an iUpdateTime long, at tag 0.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockTsLevelKLineReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public StockInfo stk = null;
    public long iUpdateTime = 0L;

    public StockTsLevelKLineReq() {
    }

    public void display(StringBuilder builder, int level) {
    }

    static IndexHeaderInfo stHeaderDefault;
    static StockInfo stkDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.stHeader) {
            output.writeStruct(this.stHeader, 0);
        }

        if (null != this.stk) {
            output.writeStruct(this.stk, 1);
        }

        // iUpdateTime is a 64-bit long. It goes through writeLong here and readLong in readFrom,
        // so both sides must treat tag 2 as a long.
        output.writeLong(this.iUpdateTime, 2);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.stHeader = (IndexHeaderInfo)input.readStruct(stHeaderDefault, 0, false);
        this.stk = (StockInfo)input.readStruct(stkDefault, 1, false);
        // If tag 2 is absent, iUpdateTime keeps its current value, which is 0L on a fresh request.
        this.iUpdateTime = input.readLong(this.iUpdateTime, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        stHeaderDefault = new IndexHeaderInfo();
        stkDefault = new StockInfo();
    }

    public StockTsLevelKLineReq(IndexHeaderInfo stHeader, StockInfo stk, long iUpdateTime) {
        this.stHeader = stHeader;
        this.stk = stk;
        this.iUpdateTime = iUpdateTime;
    }
}
