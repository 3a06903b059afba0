/*
 * Holds four int selectors and one boolean for trend data and serializes them as tags 0 to 4.
 * Every field is a primitive, so writeTo emits all five on each call.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FTrendDataType extends JceStruct {
    static int defaultETrend = 0;
    static int defaultEDate = 0;
    static int defaultEFilterType = 0;
    public int eDate;
    public int eFilterType;
    public int eTrend;
    public int iDate;
    public boolean bOriNetBuy = false;

    /**
     * bOriNetBuy is not set here; its field initializer already makes it false.
     */
    public FTrendDataType() {
        this.eTrend = 0;
        this.eDate = 0;
        this.iDate = 0;
        this.eFilterType = 0;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        // The wire order follows tag number (eTrend, eDate, iDate, eFilterType, then bOriNetBuy),
        // which differs from the order in which the fields are declared.
        writer.writeInt(eTrend, 0);
        writer.writeInt(eDate, 1);
        writer.writeInt(iDate, 2);
        writer.writeInt(eFilterType, 3);
        writer.writeBoolean(bOriNetBuy, 4);
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // Each read keeps the current value when its tag is absent, so a stream without tag 4
        // leaves bOriNetBuy false on a newly constructed object.
        eTrend = reader.readInt(eTrend, 0, false);
        eDate = reader.readInt(eDate, 1, false);
        iDate = reader.readInt(iDate, 2, false);
        eFilterType = reader.readInt(eFilterType, 3, false);
        bOriNetBuy = reader.readBoolean(bOriNetBuy, 4, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public FTrendDataType(int eTrend, int eDate, int iDate, int eFilterType, boolean bOriNetBuy) {
        this.eTrend = eTrend;
        this.eDate = eDate;
        this.iDate = iDate;
        this.eFilterType = eFilterType;
        this.bOriNetBuy = bOriNetBuy;
    }
}
