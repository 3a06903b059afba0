/*
 * Carries the parameters of a ranked-list request: two int selectors, a start offset and a count
 * as longs, and a header struct. writeTo and readFrom use matching tags 0 to 4 in the same order.
 * The header is the only field left out of the encoding when it is null, so the four numbers are
 * always written.
 */
package com.velrodor.taf.protocol.SpecialTheme;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HXSRankReq extends JceStruct {
    static int cache_iColumn;
    static int cache_iSort;
    static HHeaderInfo cache_headerInfo;
    public int iColumn;
    public int iSort;
    public long uiCount;
    public HHeaderInfo headerInfo;
    public long uiStart;

    public HXSRankReq() {
        this.iColumn = 0;
        // The no-argument request defaults iSort to 2, while every other number starts at 0.
        this.iSort = 2;
        this.uiStart = 0;
        this.uiCount = 0;
        this.headerInfo = null;
    }

    /**
     * Parameter order here is column, sort, start, count, header, which matches tags 0 to 4 rather
     * than the field declaration order.
     */
    public HXSRankReq(int iColumn, int iSort, long uiStart, long uiCount, HHeaderInfo headerInfo) {
        this.iColumn = iColumn;
        this.iSort = iSort;
        this.uiStart = uiStart;
        this.uiCount = uiCount;
        this.headerInfo = headerInfo;
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(_jce_double_precision_);
        output.writeInt(this.iColumn, 0);
        output.writeInt(this.iSort, 1);
        output.writeLong(this.uiStart, 2);
        output.writeLong(this.uiCount, 3);
        // A null header writes nothing for tag 4, so a reader decoding this request finds that tag
        // absent.
        if (this.headerInfo != null) {
            output.writeStruct(this.headerInfo, 4);
        }
        output.endWrite();
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.iColumn = input.readInt(this.iColumn, 0, false);
        this.iSort = input.readInt(this.iSort, 1, false);
        this.uiStart = input.readLong(this.uiStart, 2, false);
        this.uiCount = input.readLong(this.uiCount, 3, false);
        // cache_headerInfo, built once in the static block, is handed to readStruct as the type to
        // decode tag 4 into.
        this.headerInfo = (HHeaderInfo) input.readStruct(cache_headerInfo, 4, false);
        _jce_double_precision_ = input.endRead();
    }

    static {
        cache_headerInfo = new HHeaderInfo();
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }
}
