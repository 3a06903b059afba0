/*
 * Holds one risk value and its title and moves them to and from the tagged stream, with the double
 * at tag 0 and the string at tag 1.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FMarketRisk extends JceStruct {
    public double dRiskValue;
    public String sRiskTitle;

    public FMarketRisk() {
        this.dRiskValue = 0.0d;
        this.sRiskTitle = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        writer.writeDouble(dRiskValue, 0);
        String sRiskTitle = this.sRiskTitle;
        // A null title is skipped, so only the double reaches the stream; the no-argument
        // constructor sets it to an empty string so that it is written.
        if (sRiskTitle != null) {
            writer.writeString(sRiskTitle, 1);
        }
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // Passing the current value keeps it when tag 0 is absent.
        dRiskValue = reader.readDouble(dRiskValue, 0, false);
        sRiskTitle = reader.readString(1, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public FMarketRisk(double dRiskValue, String sRiskTitle) {
        this.dRiskValue = dRiskValue;
        this.sRiskTitle = sRiskTitle;
    }
}
