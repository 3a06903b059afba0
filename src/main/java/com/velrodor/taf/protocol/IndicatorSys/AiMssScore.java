/*
 * Fixed group of six double scores stored under tags 1 to 6 in the JCE tagged format;
 * AiDescDataRsp carries three of these as nested structs. All six fields are primitives, so
 * writeTo writes every tag with no null checks.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class AiMssScore extends JceStruct {


    public double tenCmLbScore;

    public double tenCmQsScore;

    public double twentyCmLbScore;

    public double twentyCmQsScore;

    public double kcbQsScore;

    public double bjsQsScore;

    public AiMssScore() {
        this.tenCmLbScore = 0.0;
        this.tenCmQsScore = 0.0;
        this.twentyCmLbScore = 0.0;
        this.twentyCmQsScore = 0.0;
        this.kcbQsScore = 0.0;
        this.bjsQsScore = 0.0;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // An absent tag keeps the field's current value, which on a new object is 0.0 from the
        // no-argument constructor.
        this.tenCmLbScore = inputStream.readDouble(this.tenCmLbScore, 1, false);
        this.tenCmQsScore = inputStream.readDouble(this.tenCmQsScore, 2, false);
        this.twentyCmLbScore = inputStream.readDouble(this.twentyCmLbScore, 3, false);
        this.twentyCmQsScore = inputStream.readDouble(this.twentyCmQsScore, 4, false);
        this.kcbQsScore = inputStream.readDouble(this.kcbQsScore, 5, false);
        this.bjsQsScore = inputStream.readDouble(this.bjsQsScore, 6, false);
        // The value endRead returns is kept in the inherited field and passed back to startWrite
        // in writeTo.
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        outputStream.writeDouble(this.tenCmLbScore, 1);
        outputStream.writeDouble(this.tenCmQsScore, 2);
        outputStream.writeDouble(this.twentyCmLbScore, 3);
        outputStream.writeDouble(this.twentyCmQsScore, 4);
        outputStream.writeDouble(this.kcbQsScore, 5);
        outputStream.writeDouble(this.bjsQsScore, 6);
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    /**
     * Sets all six scores in tag order, for building a record to send rather than decoding one.
     */
    public AiMssScore(double tenCmLbScore, double tenCmQsScore, double twentyCmLbScore, double twentyCmQsScore, double kcbQsScore, double bjsQsScore) {
        this.tenCmLbScore = tenCmLbScore;
        this.tenCmQsScore = tenCmQsScore;
        this.twentyCmLbScore = twentyCmLbScore;
        this.twentyCmQsScore = twentyCmQsScore;
        this.kcbQsScore = kcbQsScore;
        this.bjsQsScore = bjsQsScore;
    }
}
