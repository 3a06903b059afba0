/*
 * Describes one theme entry: a market number, three strings for code, name and driving logic, a
 * flag, and a time value as a long, encoded under tags 0 to 5 in that order. The no-argument
 * constructor sets the strings to empty rather than null, so a freshly built node writes all six
 * tags.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class RecentDayThemeNode extends JceStruct {
    public long effectiveTime;
    public String driveLogic;
    public String code;
    public String name;
    public short newFlag;
    public short market;

    public RecentDayThemeNode() {
        this.market = 0;
        this.code = "";
        this.name = "";
        this.driveLogic = "";
        // newFlag defaults to -1, unlike market and effectiveTime, which start at 0.
        this.newFlag = -1;
        this.effectiveTime = 0;
    }

    /**
     * Arguments follow tag order 0 to 5, not the order in which the fields are declared.
     */
    public RecentDayThemeNode(short market, String code, String name, String driveLogic, short newFlag, long effectiveTime) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.driveLogic = driveLogic;
        this.newFlag = newFlag;
        this.effectiveTime = effectiveTime;
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(_jce_double_precision_);
        output.writeShort(this.market, 0);
        // Each string is skipped on write when it is null, so a node holding nulls leaves those
        // tags out of the encoding.
        if (this.code != null) {
            output.writeString(this.code, 1);
        }
        if (this.name != null) {
            output.writeString(this.name, 2);
        }
        if (this.driveLogic != null) {
            output.writeString(this.driveLogic, 3);
        }
        output.writeShort(this.newFlag, 4);
        output.writeLong(this.effectiveTime, 5);
        output.endWrite();
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.market = input.readShort(this.market, 0, false);
        // Unlike the numeric reads, the string reads take no current value, so readFrom replaces
        // all three strings with whatever readString returns for tags 1 to 3.
        this.code = input.readString(1, false);
        this.name = input.readString(2, false);
        this.driveLogic = input.readString(3, false);
        this.newFlag = input.readShort(this.newFlag, 4, false);
        this.effectiveTime = input.readLong(this.effectiveTime, 5, false);
        _jce_double_precision_ = input.endRead();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
