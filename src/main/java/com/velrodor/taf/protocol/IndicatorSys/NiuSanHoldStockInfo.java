/*
 * One holding record: an int id and name, a short market value, code and name strings, four
 * doubles, a text change field and an int report date, carried as JCE tags 1 to 11. readFrom reads
 * every tag as optional. writeTo always writes the numeric fields and writes the four strings only
 * when non-null. Records reach callers as elements of NiuSanHoldDetailRsp.vHoldStockInfo.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class NiuSanHoldStockInfo extends JceStruct {
    public int niuSanId = 0;

    public String niuSanName = "";

    public short shtMarket = 0;

    public String sCode = "";

    public String sName = "";

    public double dHoldNum = 0.0D;

    public double dHoldRateTotal = 0.0D;

    public String holdChange = "";

    public double dHoldRise = 0.0D;

    public double dHoldValue = 0.0D;

    public int reportDate = 0;

    public NiuSanHoldStockInfo() {
    }

    /**
     * Parameter order matches tags 1 to 11. Adjacent doubles such as dHoldNum and dHoldRateTotal
     * can be swapped without a compile error.
     */
    public NiuSanHoldStockInfo(int niuSanId, String niuSanName, short shtMarket, String sCode, String sName, double dHoldNum, double dHoldRateTotal, String holdChange, double dHoldRise, double dHoldValue, int reportDate) {
        this.niuSanId = niuSanId;
        this.niuSanName = niuSanName;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.dHoldNum = dHoldNum;
        this.dHoldRateTotal = dHoldRateTotal;
        this.holdChange = holdChange;
        this.dHoldRise = dHoldRise;
        this.dHoldValue = dHoldValue;
        this.reportDate = reportDate;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        this.niuSanId = input.readInt(this.niuSanId, 1, false);
        // readString takes no current-value argument, so niuSanName is replaced by whatever the
        // stream returns for tag 2. The "" initializer is not used as a fallback.
        this.niuSanName = input.readString(2, false);
        // Read and written as a short under tag 3. Changing the Java type means changing both
        // readShort here and writeShort in writeTo.
        this.shtMarket = input.readShort(this.shtMarket, 3, false);
        this.sCode = input.readString(4, false);
        this.sName = input.readString(5, false);
        this.dHoldNum = input.readDouble(this.dHoldNum, 6, false);
        this.dHoldRateTotal = input.readDouble(this.dHoldRateTotal, 7, false);
        this.holdChange = input.readString(8, false);
        this.dHoldRise = input.readDouble(this.dHoldRise, 9, false);
        this.dHoldValue = input.readDouble(this.dHoldValue, 10, false);
        this.reportDate = input.readInt(this.reportDate, 11, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.niuSanId, 1);
        // A null name is skipped rather than written, so the receiver finds tag 2 absent. The same
        // rule applies to sCode, sName and holdChange below.
        if (this.niuSanName != null) {
            output.writeString(this.niuSanName, 2);
        }

        output.writeShort(this.shtMarket, 3);
        if (this.sCode != null) {
            output.writeString(this.sCode, 4);
        }

        if (this.sName != null) {
            output.writeString(this.sName, 5);
        }

        output.writeDouble(this.dHoldNum, 6);
        output.writeDouble(this.dHoldRateTotal, 7);
        if (this.holdChange != null) {
            output.writeString(this.holdChange, 8);
        }

        output.writeDouble(this.dHoldRise, 9);
        output.writeDouble(this.dHoldValue, 10);
        output.writeInt(this.reportDate, 11);
        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }
}
