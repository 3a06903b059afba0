/*
 * Groups five doubles, open, MA, amount, turnover and main money inflow, under tags 1 to 5 of a
 * Jce struct. writeTo emits all five unconditionally, and readFrom reads each as optional, passing
 * the field's current value as the fallback.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HHighLowOpenMAData extends JceStruct {
    public double fAmout;
    public double fMA;
    public double fMainMoneyInflow;
    public double fOpen;
    public double fTurnover;

    public HHighLowOpenMAData() {
        this.fOpen = 0.0d;
        this.fMA = 0.0d;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fMainMoneyInflow = 0.0d;
    }

    /**
     * The argument order open, MA, amount, turnover, inflow matches the tag order 1 to 5 used by
     * writeTo.
     */
    public HHighLowOpenMAData(double fOpen, double fMA, double fAmout, double fTurnover, double fMainMoneyInflow) {
        this.fOpen = 0.0d;
        this.fMA = 0.0d;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fMainMoneyInflow = 0.0d;
        this.fOpen = fOpen;
        this.fMA = fMA;
        this.fAmout = fAmout;
        this.fTurnover = fTurnover;
        this.fMainMoneyInflow = fMainMoneyInflow;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeDouble(this.fOpen, 1);
        _os.writeDouble(this.fMA, 2);
        _os.writeDouble(this.fAmout, 3);
        _os.writeDouble(this.fTurnover, 4);
        _os.writeDouble(this.fMainMoneyInflow, 5);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Example: a stream holding only tags 1 and 2 sets fOpen and fMA and leaves fAmout,
        // fTurnover and fMainMoneyInflow at their previous values, which are 0.0 on a new
        // instance.
        this.fOpen = _is.readDouble(this.fOpen, 1, false);
        this.fMA = _is.readDouble(this.fMA, 2, false);
        this.fAmout = _is.readDouble(this.fAmout, 3, false);
        this.fTurnover = _is.readDouble(this.fTurnover, 4, false);
        this.fMainMoneyInflow = _is.readDouble(this.fMainMoneyInflow, 5, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
