/*
 * Response struct holding two ints and a double, written to and read from a JCE stream under tags
 * 1 to 3, with no tag 0. Every field is primitive, so writeTo always emits all three tags.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryBacktestRsp extends JceStruct {
    public int id = 0;
    public int iIndexId = 0;
    public double dWinRate = 0.0D;

    public QueryBacktestRsp() {
    }

    public QueryBacktestRsp(int id, int iIndexId, double dWinRate) {
        this.id = id;
        this.iIndexId = iIndexId;
        this.dWinRate = dWinRate;
    }

    public final void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.id, 1);
        _os.writeInt(this.iIndexId, 2);
        _os.writeDouble(this.dWinRate, 3);
        _os.endWrite();
    }

    public final void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // Each read passes the field's current value as the default argument.
        this.id = _is.readInt(this.id, 1, false);
        this.iIndexId = _is.readInt(this.iIndexId, 2, false);
        this.dWinRate = _is.readDouble(this.dWinRate, 3, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public final void display(StringBuilder _os, int _level) {
    }
}
