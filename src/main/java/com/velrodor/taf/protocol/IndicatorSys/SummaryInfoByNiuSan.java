/*
 * Encodes a flat JCE record with an int id at tag 1 and a name string at tag 2. It also holds a
 * boolean bFocused at tag 3, an int nHoldStock at tag 4 and two doubles at tags 5 and 6. Tags
 * start at 1, and readFrom walks tags 1 to 6 in writeTo's order. Only the name is skipped on
 * write, and only when it is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SummaryInfoByNiuSan extends JceStruct {
    public int niuSanId = 0;
    public String niuSanName = "";
    public boolean bFocused = false;
    public int nHoldStock = 0;
    public double dHoldValue = 0.0D;
    public double dHoldNum = 0.0D;

    public SummaryInfoByNiuSan() {
    }

    public void display(StringBuilder builder, int level) {
    }

    public void writeTo(JceOutputStream output) {
        // Setting the precision first means it is already in effect when writeDouble runs for tags
        // 5 and 6.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.niuSanId, 1);
        if (null != this.niuSanName) {
            output.writeString(this.niuSanName, 2);
        }

        output.writeBoolean(this.bFocused, 3);
        output.writeInt(this.nHoldStock, 4);
        output.writeDouble(this.dHoldValue, 5);
        output.writeDouble(this.dHoldNum, 6);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.niuSanId = input.readInt(this.niuSanId, 1, false);
        // readString has no fallback argument, so niuSanName is replaced by whatever comes back
        // for tag 2.
        this.niuSanName = input.readString(2, false);
        this.bFocused = input.readBoolean(this.bFocused, 3, false);
        this.nHoldStock = input.readInt(this.nHoldStock, 4, false);
        // Numeric reads pass the current value as the fallback, so a message missing tag 5 leaves
        // dHoldValue at 0.0 on a fresh object.
        this.dHoldValue = input.readDouble(this.dHoldValue, 5, false);
        this.dHoldNum = input.readDouble(this.dHoldNum, 6, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public SummaryInfoByNiuSan(int niuSanId, String niuSanName, boolean bFocused, int nHoldStock, double dHoldValue, double dHoldNum) {
        this.niuSanId = niuSanId;
        this.niuSanName = niuSanName;
        this.bFocused = bFocused;
        this.nHoldStock = nHoldStock;
        this.dHoldValue = dHoldValue;
        this.dHoldNum = dHoldNum;
    }
}
