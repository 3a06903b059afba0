/*
 * Pairs an announcement text with an array of stockInfo entries, at tags 0 and 1. readFrom reads
 * the array through a shared one-element sample, and writeTo skips null fields.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class Announcement extends JceStruct {

    public String content = "";
    public stockInfo[] stockList = null;

    public Announcement() {
    }

    public Announcement(String content, stockInfo[] stockList) {
        this.content = content;
        this.stockList = stockList;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.content = _is.readString(0, false);
        // cache_stockList is a static sample array holding one default stockInfo; it is built once
        // at class load and passed to every read.
        this.stockList = _is.readArray(cache_stockList, 1, false);
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    static stockInfo[] cache_stockList;

    static {
        cache_stockList = new stockInfo[1];
        cache_stockList[0] = new stockInfo();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (this.content != null) {
            _os.writeString(this.content, 0);
        }
        // stockList starts null and content starts as an empty string rather than null, so a
        // default instance writes only tag 0.
        if (this.stockList != null) {
            _os.writeArray(this.stockList, 1);
        }
        _os.endWrite();
    }
}
