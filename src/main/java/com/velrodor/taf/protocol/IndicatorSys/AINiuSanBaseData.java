/*
 * Carries ten fields under JCE tags 1 to 10, with nothing at tag 0: an int id, a name, two
 * doubles, a string, an int report date, a short market value, a code, a name and a boolean.
 * readFrom reads every tag as optional and hands each primitive field its current value as the
 * fallback. writeTo writes the primitives unconditionally and the strings only when non-null, in
 * the same tag order. The value endRead returns is stored in _jce_double_precision_ and carried
 * into the next beginWrite.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AINiuSanBaseData extends JceStruct {
    public int niuSanId = 0;
    public String niuSanName = "";
    public double dHoldNum = 0.0;
    public double dHoldRateTotal = 0.0;
    public String holdChange = "";
    public int reportDate = 0;
    public short shtMarket = 0;
    public String sCode = "";
    public String sName = "";
    public boolean bAISelected = false;

    public AINiuSanBaseData() {
    }

    public AINiuSanBaseData(int niuSanId, String niuSanName, double dHoldNum, double dHoldRateTotal, String holdChange, int reportDate, short shtMarket, String sCode, String sName, boolean bAISelected) {
        this.niuSanId = niuSanId;
        this.niuSanName = niuSanName;
        this.dHoldNum = dHoldNum;
        this.dHoldRateTotal = dHoldRateTotal;
        this.holdChange = holdChange;
        this.reportDate = reportDate;
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.bAISelected = bAISelected;
    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Numbering starts at tag 1 here, so a peer must not look for field data at tag 0.
        this.niuSanId = jceInputStream.readInt(this.niuSanId, 1, false);
        this.niuSanName = jceInputStream.readString(2, false);
        this.dHoldNum = jceInputStream.readDouble(this.dHoldNum, 3, false);
        this.dHoldRateTotal = jceInputStream.readDouble(this.dHoldRateTotal, 4, false);
        this.holdChange = jceInputStream.readString(5, false);
        this.reportDate = jceInputStream.readInt(this.reportDate, 6, false);
        // The short and boolean reads follow the same pattern as the int and double reads, with
        // the current field value as the type-matched fallback.
        this.shtMarket = jceInputStream.readShort(this.shtMarket, 7,false);
        this.sCode = jceInputStream.readString(8,false);
        this.sName = jceInputStream.readString(9, false);
        this.bAISelected = jceInputStream.readBoolean(this.bAISelected,10, false);
        _jce_double_precision_ = jceInputStream.endRead();

    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.beginWrite(_jce_double_precision_);
        // Primitive fields cannot be null and are always written. Only the four strings below are
        // guarded.
        jceOutputStream.writeInt(this.niuSanId, 1);
        if (this.niuSanName != null) {
            jceOutputStream.writeString(this.niuSanName, 2);
        }
        jceOutputStream.writeDouble(this.dHoldNum, 3);
        jceOutputStream.writeDouble(this.dHoldRateTotal, 4);
        if (this.holdChange != null) {
            jceOutputStream.writeString(this.holdChange, 5);
        }
        jceOutputStream.writeInt(this.reportDate, 6);
        jceOutputStream.writeShort(this.shtMarket, 7);
        if (this.sCode != null) {
            jceOutputStream.writeString(this.sCode, 8);
        }
        if (this.sName != null) {
            jceOutputStream.writeString(this.sName, 9);
        }
        // The boolean goes last, at tag 10, matching the final read in readFrom.
        jceOutputStream.writeBoolean(this.bAISelected, 10);
        jceOutputStream.endWrite();
    }
}
