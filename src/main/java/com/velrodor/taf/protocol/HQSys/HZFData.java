/*
 * Carries two change percentages, the main one at tag 1 and the sub one at tag 2, through the JCE
 * streams. writeTo writes both doubles unconditionally, and readFrom reads both with the third
 * argument false, then keeps the stream's double precision for the next writeTo.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 涨跌数据
 */
public final class HZFData extends JceStruct {

    /**
     * 主指数涨跌幅
     */
    public double fZDF = 0.;
    /**
     * 子指数涨跌幅
     */
    public double fSubZDF = 0.;

    public HZFData() {
    }

    public HZFData(double fZDF, double fSubZDF) {
        this.fZDF = fZDF;
        this.fSubZDF = fSubZDF;
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeDouble(fZDF, 1);
        os.writeDouble(fSubZDF, 2);
        os.endWrite();
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream is) {
        is.beginRead();
        fZDF = is.readDouble(fZDF, 1, false);
        fSubZDF = is.readDouble(fSubZDF, 2, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }
}
