/*
 * Carries twenty values as one flat tagged record: a short, two strings, and a run of ints and
 * doubles numbered 0 to 19 in declaration order. writeTo writes every field under its tag, and
 * readFrom reads the same tags back in the same order, so a new field needs the next free tag in
 * both methods. Only the two strings can be absent on the wire, because they are skipped when
 * null; every numeric field is always written.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HBlockIndexHq extends JceStruct {
    public short sHeadMarket;
    public String sHeadCode;
    public String sHeadName;
    public double fHeadNow;
    public double fHeadClose;
    public int iStockNum;
    public int iEqualNum;
    public int iZTNum;
    public int iUpNum;
    public int iDownNum;
    public double dTotalMarketValue;
    public double dCirculationMarketValue;
    public int iUpNDay;
    public double d3DayChg;
    public double d5DayChg;
    public double d10DayChg;
    public double dLead;
    public double dHeadChgRatio;
    public double dUpNumRatio;
    public double d20DayChg;

    /**
     * Strings start empty rather than null, so a default instance still writes tags 1 and 2, as
     * empty strings, instead of omitting them.
     */
    public HBlockIndexHq() {
        this.sHeadMarket = 0;
        this.sHeadCode = "";
        this.sHeadName = "";
        this.fHeadNow = 0.0;
        this.fHeadClose = 0.0;
        this.iStockNum = 0;
        this.iEqualNum = 0;
        this.iZTNum = 0;
        this.iUpNum = 0;
        this.iDownNum = 0;
        this.dTotalMarketValue = 0.0;
        this.dCirculationMarketValue = 0.0;
        this.iUpNDay = 0;
        this.d3DayChg = 0.0;
        this.d5DayChg = 0.0;
        this.d10DayChg = 0.0;
        this.dLead = 0.0;
        this.dHeadChgRatio = 0.0;
        this.dUpNumRatio = 0.0;
        this.d20DayChg = 0.0;
    }

    public void display(StringBuilder sb, int level) {
    }

    /**
     * Each numeric read passes the field's current value as its fallback, so an absent tag leaves
     * zero on a fresh object but leaves the previous value on a reused one.
     */
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.sHeadMarket = input.readShort(this.sHeadMarket, 0, false);
        // The string reads take no fallback argument; what a missing tag 1 or 2 yields is decided
        // by JceInputStream, not by this class.
        this.sHeadCode = input.readString(1, false);
        this.sHeadName = input.readString(2, false);
        this.fHeadNow = input.readDouble(this.fHeadNow, 3, false);
        this.fHeadClose = input.readDouble(this.fHeadClose, 4, false);
        this.iStockNum = input.readInt(this.iStockNum, 5, false);
        this.iEqualNum = input.readInt(this.iEqualNum, 6, false);
        this.iZTNum = input.readInt(this.iZTNum, 7, false);
        this.iUpNum = input.readInt(this.iUpNum, 8, false);
        this.iDownNum = input.readInt(this.iDownNum, 9, false);
        this.dTotalMarketValue = input.readDouble(this.dTotalMarketValue, 10, false);
        this.dCirculationMarketValue = input.readDouble(this.dCirculationMarketValue, 11, false);
        this.iUpNDay = input.readInt(this.iUpNDay, 12, false);
        this.d3DayChg = input.readDouble(this.d3DayChg, 13, false);
        this.d5DayChg = input.readDouble(this.d5DayChg, 14, false);
        this.d10DayChg = input.readDouble(this.d10DayChg, 15, false);
        this.dLead = input.readDouble(this.dLead, 16, false);
        this.dHeadChgRatio = input.readDouble(this.dHeadChgRatio, 17, false);
        this.dUpNumRatio = input.readDouble(this.dUpNumRatio, 18, false);
        this.d20DayChg = input.readDouble(this.d20DayChg, 19, false);
        // Records the stream's double precision so that a later writeTo on this same object emits
        // its doubles with the setting it was read with.
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        // Must run before the first writeDouble at tag 3, so that all eleven doubles use the
        // precision captured by readFrom or the inherited default.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.sHeadMarket, 0);
        if (this.sHeadCode != null) {
            output.writeString(this.sHeadCode, 1);
        }
        if (this.sHeadName != null) {
            output.writeString(this.sHeadName, 2);
        }
        output.writeDouble(this.fHeadNow, 3);
        output.writeDouble(this.fHeadClose, 4);
        output.writeInt(this.iStockNum, 5);
        output.writeInt(this.iEqualNum, 6);
        output.writeInt(this.iZTNum, 7);
        output.writeInt(this.iUpNum, 8);
        output.writeInt(this.iDownNum, 9);
        output.writeDouble(this.dTotalMarketValue, 10);
        output.writeDouble(this.dCirculationMarketValue, 11);
        output.writeInt(this.iUpNDay, 12);
        output.writeDouble(this.d3DayChg, 13);
        output.writeDouble(this.d5DayChg, 14);
        output.writeDouble(this.d10DayChg, 15);
        output.writeDouble(this.dLead, 16);
        output.writeDouble(this.dHeadChgRatio, 17);
        output.writeDouble(this.dUpNumRatio, 18);
        output.writeDouble(this.d20DayChg, 19);
        // Closes the record after the last tag, 19, so any new field has to be written above this
        // call.
        output.endWrite();
    }

    public HBlockIndexHq(short HeadMarket, String HeadCode, String HeadName, double HeadNow, double HeadClose,
            int StockNum, int EqualNum, int ZTNum, int UpNum, int DownNum, double TotalMarketValue,
            double CirculationMarketValue, int UpNDay, double Day3Chg, double Day5Chg, double Day10Chg, double Lead,
            double HeadChgRatio, double UpNumRatio, double Day20Chg) {
        // Every field is first reset to the same defaults as the no-argument constructor and then
        // overwritten from the arguments, so the arguments alone decide the result; a null
        // HeadCode or HeadName stays null and is then omitted by writeTo.
        this.sHeadMarket = 0;
        this.sHeadCode = "";
        this.sHeadName = "";
        this.fHeadNow = 0.0;
        this.fHeadClose = 0.0;
        this.iStockNum = 0;
        this.iEqualNum = 0;
        this.iZTNum = 0;
        this.iUpNum = 0;
        this.iDownNum = 0;
        this.dTotalMarketValue = 0.0;
        this.dCirculationMarketValue = 0.0;
        this.iUpNDay = 0;
        this.d3DayChg = 0.0;
        this.d5DayChg = 0.0;
        this.d10DayChg = 0.0;
        this.dLead = 0.0;
        this.dHeadChgRatio = 0.0;
        this.dUpNumRatio = 0.0;
        this.d20DayChg = 0.0;
        this.sHeadMarket = HeadMarket;
        this.sHeadCode = HeadCode;
        this.sHeadName = HeadName;
        this.fHeadNow = HeadNow;
        this.fHeadClose = HeadClose;
        this.iStockNum = StockNum;
        this.iEqualNum = EqualNum;
        this.iZTNum = ZTNum;
        this.iUpNum = UpNum;
        this.iDownNum = DownNum;
        this.dTotalMarketValue = TotalMarketValue;
        this.dCirculationMarketValue = CirculationMarketValue;
        this.iUpNDay = UpNDay;
        this.d3DayChg = Day3Chg;
        this.d5DayChg = Day5Chg;
        this.d10DayChg = Day10Chg;
        this.dLead = Lead;
        this.dHeadChgRatio = HeadChgRatio;
        this.dUpNumRatio = UpNumRatio;
        this.d20DayChg = Day20Chg;
    }
}
