/*
 * Request for a summary list, carrying a header, a user string, a report date, a boolean flag and
 * two int selectors, eColumn and eSort, as JCE tags 0 to 5. The static cache_stHeader, built in
 * the static initializer, gives readFrom the struct type for tag 0. writeTo drops stHeader and uid
 * when they are null and always writes the four primitives.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class NiuSanSummaryListReq extends JceStruct {
    static IndexHeaderInfo cache_stHeader;

    static int cache_eColumn;

    static int cache_eSort;

    public IndexHeaderInfo stHeader = null;

    public String uid = "";

    public int reportDate = 0;

    public boolean bFocused = false;

    /**
     * Stored as a plain int. This class does not check its range, so any value passes through to
     * the peer.
     */
    public int eColumn = 0;

    public int eSort = 0;

    public NiuSanSummaryListReq() {
    }

    public NiuSanSummaryListReq(IndexHeaderInfo stHeader, String uid, int reportDate, boolean bFocused, int eColumn, int eSort) {
        this.stHeader = stHeader;
        this.uid = uid;
        this.reportDate = reportDate;
        this.bFocused = bFocused;
        this.eColumn = eColumn;
        this.eSort = eSort;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        // Numbering starts at tag 0 here, unlike the tag 1 used for the header in
        // NiuSanHoldDetailReq.
        this.stHeader = (IndexHeaderInfo) input.readStruct(NiuSanSummaryListReq.cache_stHeader, 0, false);
        this.uid = input.readString(1, false);
        this.reportDate = input.readInt(this.reportDate, 2, false);
        // false is both the field's initial value and the fallback. A missing tag 3 and an
        // explicit false give the same result.
        this.bFocused = input.readBoolean(this.bFocused, 3, false);
        this.eColumn = input.readInt(this.eColumn, 4, false);
        this.eSort = input.readInt(this.eSort, 5, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.stHeader != null) {
            output.writeStruct(this.stHeader, 0);
        }

        if (this.uid != null) {
            output.writeString(this.uid, 1);
        }

        output.writeInt(this.reportDate, 2);
        output.writeBoolean(this.bFocused, 3);
        output.writeInt(this.eColumn, 4);
        output.writeInt(this.eSort, 5);
        // Written only after eSort, tag 5.
        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }

    static {
        NiuSanSummaryListReq.cache_stHeader = new IndexHeaderInfo();
        NiuSanSummaryListReq.cache_eColumn = 0;
        NiuSanSummaryListReq.cache_eSort = 0;
    }
}
