/*
 * Pairs a date int at tag 0 with an array of FRecord entries at tag 1, and converts the pair to
 * and from the tagged stream.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FTsLevelChanceRecordData extends JceStruct {
    static FRecord[] defaultVecRecordTsLevel;
    public int iDate;
    public FRecord[] vecRecordTsLevel;

    static {
        // The one-element template, built once when the class loads, lets readArray learn the
        // FRecord element type for tag 1.
        FRecord[] fRecordArr = new FRecord[1];
        defaultVecRecordTsLevel = fRecordArr;
        fRecordArr[0] = new FRecord();
    }

    public FTsLevelChanceRecordData() {
        this.iDate = 0;
        this.vecRecordTsLevel = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        writer.writeInt(iDate, 0);
        FRecord[] vecRecordTsLevel = this.vecRecordTsLevel;
        // A null array is left out of the stream, so decoding it depends on how readArray treats a
        // missing optional tag.
        if (vecRecordTsLevel != null) {
            writer.writeArray(vecRecordTsLevel, 1);
        }
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // iDate keeps its current value, 0 after the no-argument constructor, when tag 0 is
        // missing.
        iDate = reader.readInt(iDate, 0, false);
        vecRecordTsLevel = reader.readArray(defaultVecRecordTsLevel, 1, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public FTsLevelChanceRecordData(int iDate, FRecord[] vecRecordTsLevel) {
        this.iDate = iDate;
        this.vecRecordTsLevel = vecRecordTsLevel;
    }
}
