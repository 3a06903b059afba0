/*
 * Carries a pool registration request as thirteen tagged fields: tag 0 is a nested header struct,
 * and tags 1 to 12 hold the integers and the sort field. readFrom and writeTo walk the tags in the
 * same order and numbering, so a field moved or renumbered on one side alone lands in the wrong
 * slot when the other side reads it. Only the header and the sort field can be missing from the
 * output; every int is written, even when zero.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * Registers for a stock pool's rows: type, dates, paging, sorting and push.
 */
public final class RegPoolReq extends JceStruct {

    /**
     * Static header template given to the reader for tag 0. The read result is cast back to
     * IndexHeaderInfo.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    public IndexHeaderInfo stHeader = null;
    public int eBusType = 0;
    public int ePushFlag = 0;
    public int iType = 0;
    public int iStartDate = 0;
    public int iEndDate = 0;
    /**
     * Tags 6 and 7 hold one start and count pair, and tags 11 and 12 hold another. The two pairs
     * are separate fields on the wire and are never derived from each other here.
     */
    public int iSepPageStartPos = 0;
    public int iSepPageWantNum = 0;
    public int eDataType = 0;
    public String sSortField = "";
    public int iSortType = 0;
    public int iStartPos = 0;
    public int iWantNum = 0;

    public RegPoolReq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stHeader = (IndexHeaderInfo) is.read(cache_stHeader, 0, false);
        this.eBusType = is.read(this.eBusType, 1, false);
        this.ePushFlag = is.read(this.ePushFlag, 2, false);
        this.iType = is.read(this.iType, 3, false);
        this.iStartDate = is.read(this.iStartDate, 4, false);
        this.iEndDate = is.read(this.iEndDate, 5, false);
        this.iSepPageStartPos = is.read(this.iSepPageStartPos, 6, false);
        this.iSepPageWantNum = is.read(this.iSepPageWantNum, 7, false);
        this.eDataType = is.read(this.eDataType, 8, false);
        this.sSortField = is.readString(9, false);
        this.iSortType = is.read(this.iSortType, 10, false);
        this.iStartPos = is.read(this.iStartPos, 11, false);
        this.iWantNum = is.read(this.iWantNum, 12, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null header is not written, so tag 0 is absent and the receiver gets no header struct.
        if (this.stHeader != null) {
            os.write(this.stHeader, 0);
        }
        os.write(this.eBusType, 1);
        os.write(this.ePushFlag, 2);
        os.write(this.iType, 3);
        os.write(this.iStartDate, 4);
        os.write(this.iEndDate, 5);
        os.write(this.iSepPageStartPos, 6);
        os.write(this.iSepPageWantNum, 7);
        os.write(this.eDataType, 8);
        if (this.sSortField != null) {
            os.write(this.sSortField, 9);
        }
        os.write(this.iSortType, 10);
        os.write(this.iStartPos, 11);
        os.write(this.iWantNum, 12);
        os.endWrite();
    }
}
