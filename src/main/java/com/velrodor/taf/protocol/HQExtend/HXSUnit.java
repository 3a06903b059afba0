/*
 * Holds an id, a time and a title as a JCE struct under tags 0, 1 and 2. Both longs are always
 * written and the title only when not null. readFrom takes sTitle from readString without passing
 * the current value, unlike the two longs.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HXSUnit extends JceStruct {
    public long lId = 0;
    public long lTime = 0;
    public String sTitle = "";

    public HXSUnit() {
    }

    public HXSUnit(long lId, long lTime, String sTitle) {
        this.lId = lId;
        this.lTime = lTime;
        this.sTitle = sTitle;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.lId = input.readLong(this.lId, 0, false);
        this.lTime = input.readLong(this.lTime, 1, false);
        this.sTitle = input.readString(2, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        // Restores the precision flag captured in readFrom before any field is written.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeLong(this.lId, 0);
        output.writeLong(this.lTime, 1);
        String sTitle = this.sTitle;
        if (sTitle != null) {
            output.writeString(sTitle, 2);
        }
        output.endWrite();
    }
}
