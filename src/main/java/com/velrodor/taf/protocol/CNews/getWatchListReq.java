/*
 * Holds the request body for the watch list call (a business string, a Page, a history flag and a
 * list of codes) and converts it to and from the tagged JCE form using tags 0 to 3 in that order.
 * cache_page and cache_codes are static templates shared by all instances and handed to the reader
 * for tags 1 and 3.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class getWatchListReq extends JceStruct {
    public String buss;
    public Page page;
    public boolean isHis;
    public String[] codes;
    static Page cache_page = new Page();
    static String[] cache_codes = new String[1];

    static {
        cache_codes[0] = "";
    }

    public getWatchListReq() {
        this.buss = "";
        // page and codes start as null, so a default request sends only buss and isHis until they
        // are filled in.
        this.page = null;
        this.isHis = false;
        this.codes = null;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.buss = input.readString(0, false);
        this.page = (Page)input.readStruct(cache_page, 1, false);
        this.isHis = input.readBoolean(this.isHis, 2, false);
        this.codes = input.readStringArray(cache_codes, 3, false);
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
        output.writeBoolean(this.isHis, 2);
        final String[] codes = this.codes;
        if (codes != null) {
            output.writeArray(codes, 3);
        }
        output.endWrite();
    }

    public getWatchListReq(String buss, Page page, boolean isHis, String[] codes) {
        this.buss = buss;
        this.page = page;
        this.isHis = isHis;
        this.codes = codes;
    }
}
