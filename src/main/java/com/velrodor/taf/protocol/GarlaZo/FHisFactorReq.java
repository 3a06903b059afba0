/*
 * Carries a request for historical factor data as a tagged struct: writeTo emits the header at tag
 * 0 and five ints at tags 1, 2, 3, 4 and 7, and readFrom reads the same tags back in the same
 * order. Both methods must keep the tag numbers in step, because a reader finds each field by its
 * tag, not by its position; neither side uses tags 5 and 6.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.protocol.HQSys.HeaderInfo;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class FHisFactorReq extends JceStruct {
    static HeaderInfo defaultStHeader = new HeaderInfo();
    static int defaultEHisFactorType = 0;
    static int defaultEFilterType = 0;
    public HeaderInfo stHeader = null;
    public int eHisFactorType;
    public int eFilterType;
    public int nDayNum;
    public int nEndDate;
    public int nStartDate;

    /**
     * Starts eHisFactorType at 3 and nDayNum at 1 rather than 0, and readFrom keeps these values
     * when the matching tag is absent.
     */
    public FHisFactorReq() {
        this.eHisFactorType = 3;
        this.nStartDate = 0;
        this.nEndDate = 0;
        this.nDayNum = 1;
        this.eFilterType = 0;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(_jce_double_precision_);
        HeaderInfo stHeader = this.stHeader;
        // A null header is left out of the stream instead of being written, so a reader finds tag
        // 0 missing.
        if (stHeader != null) {
            writer.writeStruct(stHeader, 0);
        }
        writer.writeInt(eHisFactorType, 1);
        writer.writeInt(nStartDate, 2);
        writer.writeInt(nEndDate, 3);
        writer.writeInt(nDayNum, 4);
        writer.writeInt(eFilterType, 7);
        writer.endWrite();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        stHeader = (HeaderInfo) reader.readStruct(defaultStHeader, 0, false);
        eHisFactorType = reader.readInt(eHisFactorType, 1, false);
        nStartDate = reader.readInt(nStartDate, 2, false);
        nEndDate = reader.readInt(nEndDate, 3, false);
        nDayNum = reader.readInt(nDayNum, 4, false);
        eFilterType = reader.readInt(eFilterType, 7, false);
        _jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    public FHisFactorReq(HeaderInfo stHeader, int eHisFactorType, int nStartDate, int nEndDate, int nDayNum, int eFilterType) {
        this.stHeader = stHeader;
        this.eHisFactorType = eHisFactorType;
        this.nStartDate = nStartDate;
        this.nEndDate = nEndDate;
        this.nDayNum = nDayNum;
        this.eFilterType = eFilterType;
    }
}
