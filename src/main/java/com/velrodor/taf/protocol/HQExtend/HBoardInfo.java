/*
 * Holds three int counts for JCE encoding under tags 0, 1 and 2. readFrom and writeTo use the same
 * tag for each field, and the setting returned by endRead is stored so that writeTo passes it back
 * to beginWrite. The no-argument constructor zeroes every field.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HBoardInfo extends JceStruct {
    public int lbDays;

    public int ZDTNum;

    public int OneNum;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The current field value is the fallback for each optional tag. Tags follow declaration
        // order: lbDays 0, ZDTNum 1, OneNum 2.
        this.lbDays = _is.readInt(this.lbDays, 0, false);
        this.ZDTNum = _is.readInt(this.ZDTNum, 1, false);
        this.OneNum = _is.readInt(this.OneNum, 2, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.lbDays, 0);
        _os.writeInt(this.ZDTNum, 1);
        _os.writeInt(this.OneNum, 2);
        _os.endWrite();
    }

    public HBoardInfo() {
        this.lbDays = 0;
        this.ZDTNum = 0;
        this.OneNum = 0;
    }

    public HBoardInfo(int lbDays, int ZDTNum, int OneNum) {
        this.lbDays = lbDays;
        this.ZDTNum = ZDTNum;
        this.OneNum = OneNum;
    }
}
