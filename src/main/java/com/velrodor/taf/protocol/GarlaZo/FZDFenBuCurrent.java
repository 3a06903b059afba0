/*
 * Encodes fourteen int counts at tags 0 to 13: iZTNum first, then the iZPer fields, then the iDPer
 * fields, and iDTNum last. readFrom and writeTo list the tags in the same order. The precision
 * value read back is kept in _jce_double_precision_ for the next write.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * How many stocks rose and fell by each band, with the limit-up and limit-down counts.
 */
public final class FZDFenBuCurrent extends JceStruct {

    /**
     * Field initializers set every count to 0, so the empty constructor leaves all fourteen tags
     * at zero; those zeros are the defaults passed to read.
     */
    public int iZTNum = 0;
    public int iZPer8Num = 0;
    public int iZPer6Num = 0;
    public int iZPer5Num = 0;
    public int iZPer4Num = 0;
    public int iZPer2Num = 0;
    public int iZPer0Num = 0;
    public int iDPer0Num = 0;
    public int iDPer2Num = 0;
    public int iDPer4Num = 0;
    public int iDPer5Num = 0;
    public int iDPer6Num = 0;
    public int iDPer8Num = 0;
    public int iDTNum = 0;

    public FZDFenBuCurrent() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Tag numbers follow declaration order. Inserting a field means renumbering every later
        // tag in both methods, and data written under the old numbers would then land in the wrong
        // fields.
        this.iZTNum = is.read(this.iZTNum, 0, false);
        this.iZPer8Num = is.read(this.iZPer8Num, 1, false);
        this.iZPer6Num = is.read(this.iZPer6Num, 2, false);
        this.iZPer5Num = is.read(this.iZPer5Num, 3, false);
        this.iZPer4Num = is.read(this.iZPer4Num, 4, false);
        this.iZPer2Num = is.read(this.iZPer2Num, 5, false);
        // The iZPer fields at tags 1 to 6 run 8, 6, 5, 4, 2, 0, and the iDPer fields at tags 7 to
        // 12 run the same digits in reverse, 0 up to 8.
        this.iZPer0Num = is.read(this.iZPer0Num, 6, false);
        this.iDPer0Num = is.read(this.iDPer0Num, 7, false);
        this.iDPer2Num = is.read(this.iDPer2Num, 8, false);
        this.iDPer4Num = is.read(this.iDPer4Num, 9, false);
        this.iDPer5Num = is.read(this.iDPer5Num, 10, false);
        this.iDPer6Num = is.read(this.iDPer6Num, 11, false);
        this.iDPer8Num = is.read(this.iDPer8Num, 12, false);
        this.iDTNum = is.read(this.iDTNum, 13, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // All fields are int, so each tag is written unconditionally and a zero count is still
        // sent.
        os.write(this.iZTNum, 0);
        os.write(this.iZPer8Num, 1);
        os.write(this.iZPer6Num, 2);
        os.write(this.iZPer5Num, 3);
        os.write(this.iZPer4Num, 4);
        os.write(this.iZPer2Num, 5);
        os.write(this.iZPer0Num, 6);
        os.write(this.iDPer0Num, 7);
        os.write(this.iDPer2Num, 8);
        os.write(this.iDPer4Num, 9);
        os.write(this.iDPer5Num, 10);
        os.write(this.iDPer6Num, 11);
        os.write(this.iDPer8Num, 12);
        os.write(this.iDTNum, 13);
        os.endWrite();
    }
}
