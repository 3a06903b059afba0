/*
 * Holds a date plus a set of int and double values grouped by the prefixes zb, cyb, kcb and bjs,
 * and moves them through a JCE stream as a tagged struct. readFrom fills each field from its
 * numeric tag, and writeTo emits every field under the same tag. The two methods therefore must
 * keep identical tag numbers, 1 to 16, and the peer must use them too. All fields are primitives,
 * so writeTo never skips one. MssRecentMid nests instances of this type as its min and max values.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class MssRecentBaseData extends JceStruct {
    public int date = 0;

    public int zbPreZtNum = 0;

    public int zbPreLbgd = 0;

    public double zbPreZtAmo = 0.0D;

    public int zbBrxgNum = 0;

    public double zbRise10Greater40Amo = 0.0D;

    public int cybPreZtNum = 0;

    public int cybBrxgNum = 0;

    public int cybRise10Greater40Num = 0;

    public double cybRise10Greater40Amo = 0.0D;

    public int kcbBrxgNum = 0;

    public int kcbRise10Greater40Num = 0;

    public double kcbRise10Greater40Amo = 0.0D;

    public int bjsBrxgNum = 0;

    public int bjsRise10Greater40Num = 0;

    public double bjsRise10Greater40Amo = 0.0D;

    public MssRecentBaseData() {
    }

    /**
     * Arguments follow tag order 1 to 16. Many neighbours are same-typed ints or doubles, so
     * swapping two of them still compiles and silently stores values under the wrong tags.
     */
    public MssRecentBaseData(int date, int zbPreZtNum, int zbPreLbgd, double zbPreZtAmo, int zbBrxgNum, double zbRise10Greater40Amo, int cybPreZtNum, int cybBrxgNum, int cybRise10Greater40Num, double cybRise10Greater40Amo, int kcbBrxgNum, int kcbRise10Greater40Num, double kcbRise10Greater40Amo, int bjsBrxgNum, int bjsRise10Greater40Num, double bjsRise10Greater40Amo) {
        this.date = date;
        this.zbPreZtNum = zbPreZtNum;
        this.zbPreLbgd = zbPreLbgd;
        this.zbPreZtAmo = zbPreZtAmo;
        this.zbBrxgNum = zbBrxgNum;
        this.zbRise10Greater40Amo = zbRise10Greater40Amo;
        this.cybPreZtNum = cybPreZtNum;
        this.cybBrxgNum = cybBrxgNum;
        this.cybRise10Greater40Num = cybRise10Greater40Num;
        this.cybRise10Greater40Amo = cybRise10Greater40Amo;
        this.kcbBrxgNum = kcbBrxgNum;
        this.kcbRise10Greater40Num = kcbRise10Greater40Num;
        this.kcbRise10Greater40Amo = kcbRise10Greater40Amo;
        this.bjsBrxgNum = bjsBrxgNum;
        this.bjsRise10Greater40Num = bjsRise10Greater40Num;
        this.bjsRise10Greater40Amo = bjsRise10Greater40Amo;
    }

    /**
     * Reads fields in ascending tag order, which is the same order writeTo emits them.
     */
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        // Must come before any field read.
        input.beginRead();
        // Each read passes false as the required flag and the field's current value as the
        // fallback. A missing tag therefore leaves the field at 0, or at the value set by the
        // constructor, instead of failing.
        this.date = input.readInt(this.date, 1, false);
        this.zbPreZtNum = input.readInt(this.zbPreZtNum, 2, false);
        this.zbPreLbgd = input.readInt(this.zbPreLbgd, 3, false);
        this.zbPreZtAmo = input.readDouble(this.zbPreZtAmo, 4, false);
        this.zbBrxgNum = input.readInt(this.zbBrxgNum, 5, false);
        this.zbRise10Greater40Amo = input.readDouble(this.zbRise10Greater40Amo, 6, false);
        this.cybPreZtNum = input.readInt(this.cybPreZtNum, 7, false);
        this.cybBrxgNum = input.readInt(this.cybBrxgNum, 8, false);
        this.cybRise10Greater40Num = input.readInt(this.cybRise10Greater40Num, 9, false);
        this.cybRise10Greater40Amo = input.readDouble(this.cybRise10Greater40Amo, 10, false);
        this.kcbBrxgNum = input.readInt(this.kcbBrxgNum, 11, false);
        this.kcbRise10Greater40Num = input.readInt(this.kcbRise10Greater40Num, 12, false);
        this.kcbRise10Greater40Amo = input.readDouble(this.kcbRise10Greater40Amo, 13, false);
        this.bjsBrxgNum = input.readInt(this.bjsBrxgNum, 14, false);
        this.bjsRise10Greater40Num = input.readInt(this.bjsRise10Greater40Num, 15, false);
        this.bjsRise10Greater40Amo = input.readDouble(this.bjsRise10Greater40Amo, 16, false);
        // The stream's double precision is copied after all reads so that a later writeTo on this
        // object can hand the same setting back to its output stream.
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Writes the fields unconditionally, in tag order. A receiver always sees all sixteen tags,
     * zeros included.
     */
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        // The precision is set before the first writeDouble. Five fields here are doubles (tags 4,
        // 6, 10, 13 and 16) and depend on it.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.date, 1);
        output.writeInt(this.zbPreZtNum, 2);
        output.writeInt(this.zbPreLbgd, 3);
        output.writeDouble(this.zbPreZtAmo, 4);
        output.writeInt(this.zbBrxgNum, 5);
        output.writeDouble(this.zbRise10Greater40Amo, 6);
        output.writeInt(this.cybPreZtNum, 7);
        output.writeInt(this.cybBrxgNum, 8);
        output.writeInt(this.cybRise10Greater40Num, 9);
        output.writeDouble(this.cybRise10Greater40Amo, 10);
        output.writeInt(this.kcbBrxgNum, 11);
        output.writeInt(this.kcbRise10Greater40Num, 12);
        output.writeDouble(this.kcbRise10Greater40Amo, 13);
        output.writeInt(this.bjsBrxgNum, 14);
        output.writeInt(this.bjsRise10Greater40Num, 15);
        output.writeDouble(this.bjsRise10Greater40Amo, 16);
        // Called only after the last field, tag 16, has been written.
        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }
}
