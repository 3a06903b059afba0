/*
 * Describes one report period as an int date, a description string and two boolean flags, carried
 * as JCE tags 1 to 4. writeTo skips only sDesc when it is null. The int and the booleans are
 * always written, and readFrom keeps their current values when their tags are absent.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class NiuSanReportPeriod extends JceStruct {
    public int iDate = 0;

    public String sDesc = "";

    public boolean bDefault = false;

    public boolean bYearReport = false;

    public NiuSanReportPeriod() {
    }

    public NiuSanReportPeriod(int iDate, String sDesc, boolean bDefault, boolean bYearReport) {
        this.iDate = iDate;
        this.sDesc = sDesc;
        this.bDefault = bDefault;
        this.bYearReport = bYearReport;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        this.iDate = input.readInt(this.iDate, 1, false);
        this.sDesc = input.readString(2, false);
        this.bDefault = input.readBoolean(this.bDefault, 3, false);
        this.bYearReport = input.readBoolean(this.bYearReport, 4, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.iDate, 1);
        if (this.sDesc != null) {
            output.writeString(this.sDesc, 2);
        }

        // Booleans are written even when false. A receiver therefore cannot tell an unset flag
        // from an explicit false.
        output.writeBoolean(this.bDefault, 3);
        output.writeBoolean(this.bYearReport, 4);
        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }
}
