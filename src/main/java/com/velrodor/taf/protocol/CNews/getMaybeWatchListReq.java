/*
 * Holds the request body for the maybe-watch list call and converts it to and from the tagged JCE
 * form. It has the same fields and tags 0 to 3 as getWatchListReq, plus isExcludeWatchCode at tag
 * 4. buss, page and codes are written only when non-null, while both booleans are always written.
 * cache_page and cache_codes are static templates, shared by all instances, handed to the reader
 * for tags 1 and 3.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class getMaybeWatchListReq extends JceStruct {
    public String buss;
    public Page page;
    public boolean isHis;
    public String[] codes;
    public boolean isExcludeWatchCode;
    static Page cache_page = new Page();
    static String[] cache_codes = new String[1];

    static {
        cache_codes[0] = "";
    }

    public getMaybeWatchListReq() {
        this.buss = "";
        this.page = null;
        this.isHis = false;
        this.codes = null;
        this.isExcludeWatchCode = false;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.buss = input.readString(0, false);
        this.page = (Page)input.readStruct(cache_page, 1, false);
        // Each boolean passes its current value as the default, so a missing tag leaves the field
        // as it was, which is false on a new instance.
        this.isHis = input.readBoolean(this.isHis, 2, false);
        this.codes = input.readStringArray(cache_codes, 3, false);
        this.isExcludeWatchCode = input.readBoolean(this.isExcludeWatchCode, 4, false);
        this._jce_double_precision_ = input.endRead();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(this._jce_double_precision_);
        final String buss = this.buss;
        if (buss != null) {
            output.writeString(buss, 0);
        }
        final Page page = this.page;
        if (page != null) {
            output.writeStruct(page, 1);
        }
        // isHis and isExcludeWatchCode have no null state, so false is sent explicitly rather than
        // omitted.
        output.writeBoolean(this.isHis, 2);
        final String[] codes = this.codes;
        if (codes != null) {
            output.writeArray(codes, 3);
        }
        output.writeBoolean(this.isExcludeWatchCode, 4);
        output.endWrite();
    }

    public getMaybeWatchListReq(String buss, Page page, boolean isHis, String[] codes, boolean isExcludeWatchCode) {
        this.buss = buss;
        this.page = page;
        this.isHis = isHis;
        this.codes = codes;
        this.isExcludeWatchCode = isExcludeWatchCode;
    }
}
