/*
 * Holds one DateTime and a data string as a two-tag JCE struct, used as the element type of the
 * tag-3 array in IndicatorSet. readFrom fills tags 1 and 2, and writeTo emits whichever of them is
 * non-null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class IndicatorUnit extends JceStruct {
    static DateTime cache_stDateTime;
    public String data;
    public DateTime stDateTime;

    @Override
    public void display(StringBuilder builder, int level) {
    }

    public IndicatorUnit() {
        this.stDateTime = null;
        // Default data is the empty string rather than null, so a default instance still writes
        // tag 2.
        this.data = "";
    }

    public IndicatorUnit(DateTime stDateTime, String data) {
        this.stDateTime = stDateTime;
        this.data = data;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.stDateTime = (DateTime) reader.readStruct(cache_stDateTime, 1, false);
        this.data = reader.readString(2, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        DateTime stDateTime = this.stDateTime;
        if (stDateTime != null) {
            writer.writeStruct(stDateTime, 1);
        }
        String data = this.data;
        if (data != null) {
            writer.writeString(data, 2);
        }
        writer.endWrite();
    }

    static {
        // The DateTime prototype passed to readStruct for tag 1 is created once here.
        DateTime dateTime = new DateTime();
        cache_stDateTime = dateTime;
    }
}
