/*
 * Pairs a Comm_Result status (tag 0) with a NewsCountProp (tag 1). Each is read through readStruct
 * using a static template and cast back to its type, and each is omitted on write when null.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class NotifyUserOpRes extends JceStruct {
    public Comm_Result res = null;

    public NewsCountProp newsCountProp = null;

    public NotifyUserOpRes() {
    }

    public NotifyUserOpRes(Comm_Result res, NewsCountProp newsCountProp) {
        this.res = res;
        this.newsCountProp = newsCountProp;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_res and cache_newsCountProp are the objects passed to readStruct; a result of
        // another type would throw ClassCastException at these casts.
        res = (Comm_Result) inputStream.readStruct(cache_res, 0, false);
        newsCountProp = (NewsCountProp) inputStream.readStruct(cache_newsCountProp, 1, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        // Null structs are skipped, so tags 0 and 1 are each optional in the output.
        if (res != null) {
            outputStream.writeStruct(res, 0);
        }
        if (newsCountProp != null) {
            outputStream.writeStruct(newsCountProp, 1);
        }
        outputStream.finishWrite();
    }

    static Comm_Result cache_res = new Comm_Result();

    static NewsCountProp cache_newsCountProp = new NewsCountProp();
}
