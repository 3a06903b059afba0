/*
 * Four doubles at tags 0 to 3, used as the element type of FZTProfitTrend's vecData. Unlike the
 * startRead and endRead classes in this package, it reads through beginRead and the overloaded
 * read, takes the precision with getDoublePrecision, and opens writing with setDoublePrecision
 * before endWrite closes it.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The profits, in percent, of yesterday's limit-up, continuous-board, first-board and new stocks.
 */
public final class FZTProfitCurrent extends JceStruct {

    public double dZTProfit = 0.0D;
    public double dChgBProfit = 0.0D;
    public double dOneBProfit = 0.0D;
    public double dSHProfit = 0.0D;

    public FZTProfitCurrent() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.dZTProfit = is.read(this.dZTProfit, 0, false);
        this.dChgBProfit = is.read(this.dChgBProfit, 1, false);
        this.dOneBProfit = is.read(this.dOneBProfit, 2, false);
        this.dSHProfit = is.read(this.dSHProfit, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // All four fields are primitives and are written on every call, with no null checks.
        os.write(this.dZTProfit, 0);
        os.write(this.dChgBProfit, 1);
        os.write(this.dOneBProfit, 2);
        os.write(this.dSHProfit, 3);
        os.endWrite();
    }
}
