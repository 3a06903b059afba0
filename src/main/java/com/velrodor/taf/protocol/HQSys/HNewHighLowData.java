/*
 * Holds four doubles, price, amount, turnover and main money inflow, as tags 1 to 4 of a Jce
 * struct. writeTo emits every tag unconditionally, and readFrom reads each as optional, passing
 * the field's current value so an absent tag leaves it unchanged.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HNewHighLowData extends JceStruct {
    public double fAmout;
    public double fMainMoneyInflow;
    public double fPrice;
    public double fTurnover;

    public HNewHighLowData() {
        this.fPrice = 0.0d;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fMainMoneyInflow = 0.0d;
    }

    /**
     * The argument order price, amount, turnover, inflow matches tags 1 to 4. The field
     * declaration order differs and has no effect on the wire format.
     */
    public HNewHighLowData(double fPrice, double fAmout, double fTurnover, double fMainMoneyInflow) {
        this.fPrice = 0.0d;
        this.fAmout = 0.0d;
        this.fTurnover = 0.0d;
        this.fMainMoneyInflow = 0.0d;
        this.fPrice = fPrice;
        this.fAmout = fAmout;
        this.fTurnover = fTurnover;
        this.fMainMoneyInflow = fMainMoneyInflow;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeDouble(this.fPrice, 1);
        _os.writeDouble(this.fAmout, 2);
        _os.writeDouble(this.fTurnover, 3);
        _os.writeDouble(this.fMainMoneyInflow, 4);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Reusing one instance for several reads keeps stale values for any tag missing from a
        // later stream.
        this.fPrice = _is.readDouble(this.fPrice, 1, false);
        this.fAmout = _is.readDouble(this.fAmout, 2, false);
        this.fTurnover = _is.readDouble(this.fTurnover, 3, false);
        this.fMainMoneyInflow = _is.readDouble(this.fMainMoneyInflow, 4, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
