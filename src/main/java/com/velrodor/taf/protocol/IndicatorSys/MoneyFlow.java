package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Order flow for one iTime. Tags 2 to 9 are eight doubles paired as in/out for four order sizes,
 * with the in value on the even tag.
 */
public final class MoneyFlow extends JceStruct {

    /**
     * @number: 1
     * @type: int 时间
     * @description: null
     */
    public int iTime = 0;

    /**
     * @number: 2
     * @type: double 特大单买入
     * @description: null
     */
    public double fSuperIn = 0;

    /**
     * @number: 3
     * @type: double 特大单卖出
     * @description: null
     */
    public double fSuperOut = 0;

    /**
     * @number: 4
     * @type: double 大单买入
     * @description: null
     */
    public double fBigIn = 0;

    /**
     * @number: 5
     * @type: double 大单卖出
     * @description: null
     */
    public double fBigOut = 0;

    /**
     * @number: 6
     * @type: double 中单买入
     * @description: null
     */
    public double fMidIn = 0;

    /**
     * @number: 7
     * @type: double 中单卖出
     * @description: null
     */
    public double fMidOut = 0;

    /**
     * @number: 8
     * @type: double 小单买入
     * @description: null
     */
    public double fSmallIn = 0;

    /**
     * @number: 9
     * @type: double 小单卖出
     * @description: null
     */
    public double fSmallOut = 0;

    public MoneyFlow() {
    }

    public MoneyFlow(int iTime, double fSuperIn, double fSuperOut, double fBigIn, double fBigOut, double fMidIn, double fMidOut, double fSmallIn, double fSmallOut) {
        this.iTime = iTime;
        this.fSuperIn = fSuperIn;
        this.fSuperOut = fSuperOut;
        this.fBigIn = fBigIn;
        this.fBigOut = fBigOut;
        this.fMidIn = fMidIn;
        this.fMidOut = fMidOut;
        this.fSmallIn = fSmallIn;
        this.fSmallOut = fSmallOut;
    }

    /**
     * Double fields go through readDouble here and writeDouble in writeTo, while the int goes
     * through readInt and writeInt. Changing a field's Java type means switching the call on both
     * sides.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iTime =  _is.readInt(iTime, 1, false);
        fSuperIn =  _is.readDouble(fSuperIn, 2, false);
        fSuperOut =  _is.readDouble(fSuperOut, 3, false);
        fBigIn =  _is.readDouble(fBigIn, 4, false);
        fBigOut =  _is.readDouble(fBigOut, 5, false);
        fMidIn =  _is.readDouble(fMidIn, 6, false);
        fMidOut =  _is.readDouble(fMidOut, 7, false);
        fSmallIn =  _is.readDouble(fSmallIn, 8, false);
        fSmallOut =  _is.readDouble(fSmallOut, 9, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // No field here can be null, so all nine tags are always written. A zero value still takes
        // up its tag.
        _os.writeInt(iTime, 1);
        _os.writeDouble(fSuperIn, 2);
        _os.writeDouble(fSuperOut, 3);
        _os.writeDouble(fBigIn, 4);
        _os.writeDouble(fBigOut, 5);
        _os.writeDouble(fMidIn, 6);
        _os.writeDouble(fMidOut, 7);
        _os.writeDouble(fSmallIn, 8);
        _os.writeDouble(fSmallOut, 9);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {}
}
