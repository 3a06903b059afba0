/*
 * Carries two byte flags and three day counts as a JCE struct with tags 0 to 4. Every field is
 * primitive, so writeTo always emits all five tags. readFrom falls back to each field's current
 * value when a tag is absent.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HZTData extends JceStruct {
    public byte bPreZT = 0;
    public byte bZT = 0;
    public int iBoardDays = 0;
    public int iStrongDays = 0;
    public int iZDTDays = 0;

    public HZTData() {
    }

    /**
     * Parameters follow tag order, bZT at tag 0 before bPreZT at tag 1, not the field declaration
     * order; the wire format is fixed by the tags alone.
     */
    public HZTData(byte bZT, byte bPreZT, int iBoardDays, int iStrongDays, int iZDTDays) {
        this.bZT = bZT;
        this.bPreZT = bPreZT;
        this.iBoardDays = iBoardDays;
        this.iStrongDays = iStrongDays;
        this.iZDTDays = iZDTDays;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.bZT = input.readByte(this.bZT, 0, false);
        this.bPreZT = input.readByte(this.bPreZT, 1, false);
        this.iBoardDays = input.readInt(this.iBoardDays, 2, false);
        this.iStrongDays = input.readInt(this.iStrongDays, 3, false);
        this.iZDTDays = input.readInt(this.iZDTDays, 4, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeByte(this.bZT, 0);
        output.writeByte(this.bPreZT, 1);
        output.writeInt(this.iBoardDays, 2);
        output.writeInt(this.iStrongDays, 3);
        output.writeInt(this.iZDTDays, 4);
        output.endWrite();
    }
}
