/*
 * Holds one response record of ints, doubles and a string, and converts it to and from the JCE
 * tagged binary format. readFrom and writeTo walk the same ten fields in the same order under tags
 * 1 to 10. A record written by one side can therefore be decoded by the other, so both methods and
 * the tag numbers must change together.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class AiAucEvaluationRsp extends JceStruct {


    public int date;

    public int dataStatus;

    public double score;

    public double scoreChg;

    public double upRatio;

    public int ztNum;

    public int dtNum;

    public int preZtRedNum;

    public int preZtGreenNum;

    public String scoreDesc;

    public AiAucEvaluationRsp() {
        this.date = 0;
        this.dataStatus = 0;
        this.score = 0.0;
        this.scoreChg = 0.0;
        this.upRatio = 0.0;
        this.ztNum = 0;
        this.dtNum = 0;
        this.preZtRedNum = 0;
        this.preZtGreenNum = 0;
        this.scoreDesc = "";
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Each read call gets the field's current value as its default and returns it when the tag
        // is missing, since the last argument marks the tag optional. On a fresh object that
        // default is the zero set by the no-argument constructor.
        this.date = inputStream.readInt(this.date, 1, false);
        this.dataStatus = inputStream.readInt(this.dataStatus, 2, false);
        this.score = inputStream.readDouble(this.score, 3, false);
        this.scoreChg = inputStream.readDouble(this.scoreChg, 4, false);
        this.upRatio = inputStream.readDouble(this.upRatio, 5, false);
        this.ztNum = inputStream.readInt(this.ztNum, 6, false);
        this.dtNum = inputStream.readInt(this.dtNum, 7, false);
        this.preZtRedNum = inputStream.readInt(this.preZtRedNum, 8, false);
        this.preZtGreenNum = inputStream.readInt(this.preZtGreenNum, 9, false);
        // Unlike the numeric reads, readString takes no default, so the empty string set in the
        // constructor is not passed in here.
        this.scoreDesc = inputStream.readString(10, false);
        // The value endRead returns is kept in the inherited precision field and handed back to
        // startWrite when this struct is written.
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        outputStream.writeInt(this.date, 1);
        outputStream.writeInt(this.dataStatus, 2);
        outputStream.writeDouble(this.score, 3);
        outputStream.writeDouble(this.scoreChg, 4);
        outputStream.writeDouble(this.upRatio, 5);
        outputStream.writeInt(this.ztNum, 6);
        outputStream.writeInt(this.dtNum, 7);
        outputStream.writeInt(this.preZtRedNum, 8);
        outputStream.writeInt(this.preZtGreenNum, 9);
        String scoreDesc = this.scoreDesc;
        // A null description is skipped instead of written, so tag 10 is then absent and the
        // reader falls back to its own default.
        if (scoreDesc != null) {
            outputStream.writeString(scoreDesc, 10);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public AiAucEvaluationRsp(int date, int dataStatus, double score, double scoreChg, double upRatio, int ztNum, int dtNum, int preZtRedNum, int preZtGreenNum, String scoreDesc) {
        this.date = date;
        this.dataStatus = dataStatus;
        this.score = score;
        this.scoreChg = scoreChg;
        this.upRatio = upRatio;
        this.ztNum = ztNum;
        this.dtNum = dtNum;
        this.preZtRedNum = preZtRedNum;
        this.preZtGreenNum = preZtGreenNum;
        this.scoreDesc = scoreDesc;
    }
}
