/*
 * Holds the request body for the inquiry letter list call (a business string, a Page and a list of
 * codes) and converts it to and from the tagged JCE form. The static cache_page and cache_codes
 * are templates handed to the reader for tags 1 and 2, and they are shared by all instances.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class getInquiryLetterListReq extends JceStruct {
    public String buss;
    public Page page;
    public String[] codes;
    static Page cache_page = new Page();
    static String[] cache_codes = new String[1];

    static {
        cache_codes[0] = "";
    }

    public getInquiryLetterListReq() {
        this.buss = "";
        // page and codes start as null, so a default request omits tags 1 and 2 until they are
        // set.
        this.page = null;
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
        this.codes = input.readStringArray(cache_codes, 2, false);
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
        final String[] codes = this.codes;
        if (codes != null) {
            output.writeArray(codes, 2);
        }
        output.endWrite();
    }

    public getInquiryLetterListReq(String buss, Page page, String[] codes) {
        this.buss = buss;
        this.page = page;
        this.codes = codes;
    }
}
