/*
 * Holds five double amounts that are written and read under JCE tags 0 to 4, in declaration order.
 * A later call to writeTo hands the value stored from endRead back to beginWrite. Both
 * constructors fill all five fields, and the no-argument form sets each to 0.0.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HCWData extends JceStruct {
    public double yysr1;

    public double lrze;

    public double jlr;

    public double kfjlr;

    public double qmjzc;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The doubles are read with readDouble and written with writeDouble. Switching any field
        // to float would change its wire type on both sides.
        this.yysr1 = _is.readDouble(this.yysr1, 0, false);
        this.lrze = _is.readDouble(this.lrze, 1, false);
        this.jlr = _is.readDouble(this.jlr, 2, false);
        this.kfjlr = _is.readDouble(this.kfjlr, 3, false);
        this.qmjzc = _is.readDouble(this.qmjzc, 4, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeDouble(this.yysr1, 0);
        _os.writeDouble(this.lrze, 1);
        _os.writeDouble(this.jlr, 2);
        _os.writeDouble(this.kfjlr, 3);
        _os.writeDouble(this.qmjzc, 4);
        _os.endWrite();
    }

    public HCWData() {
        this.yysr1 = 0.0D;
        this.lrze = 0.0D;
        this.jlr = 0.0D;
        this.kfjlr = 0.0D;
        this.qmjzc = 0.0D;
    }

    public HCWData(double yysr1, double lrze, double jlr, double kfjlr, double qmjzc) {
        this.yysr1 = yysr1;
        this.lrze = lrze;
        this.jlr = jlr;
        this.kfjlr = kfjlr;
        this.qmjzc = qmjzc;
    }
}
