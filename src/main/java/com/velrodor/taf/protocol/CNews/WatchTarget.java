/*
 * Holds one watch entry (id, code, int market value, name, date range, file URL and display text)
 * and converts it to and from the tagged JCE wire form. Tags 0 through 7 follow the field order.
 * readFrom and writeTo must keep the same tag for each field, or data written by one side lands in
 * the wrong field on the other.
 */
package com.velrodor.taf.protocol.CNews;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class WatchTarget extends JceStruct {
    public String id;
    public String code;
    public int hqMarket;
    public String name;
    public String fromDate;
    public String toDate;
    public String fileUrl;
    public String showTxt;

    /**
     * Fills every string with an empty string, so writeTo emits all eight tags for a default
     * instance.
     */
    public WatchTarget() {
        this.id = "";
        this.code = "";
        this.hqMarket = 0;
        this.name = "";
        this.fromDate = "";
        this.toDate = "";
        this.fileUrl = "";
        this.showTxt = "";
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.id = input.readString(0, false);
        this.code = input.readString(1, false);
        // hqMarket passes its current value as the default, so a reply without tag 2 keeps
        // whatever was set before; the string reads take no such default argument.
        this.hqMarket = input.readInt(this.hqMarket, 2, false);
        this.name = input.readString(3, false);
        this.fromDate = input.readString(4, false);
        this.toDate = input.readString(5, false);
        this.fileUrl = input.readString(6, false);
        this.showTxt = input.readString(7, false);
        this._jce_double_precision_ = input.endRead();
    }

    @Override
    public void writeTo(JceOutputStream output) {
        output.beginWrite(this._jce_double_precision_);
        final String id = this.id;
        if (id != null) {
            output.writeString(id, 0);
        }
        final String code = this.code;
        if (code != null) {
            output.writeString(code, 1);
        }
        // The int is written unconditionally, while each string tag is skipped when its field is
        // null.
        output.writeInt(this.hqMarket, 2);
        final String name = this.name;
        if (name != null) {
            output.writeString(name, 3);
        }
        final String fromDate = this.fromDate;
        if (fromDate != null) {
            output.writeString(fromDate, 4);
        }
        final String toDate = this.toDate;
        if (toDate != null) {
            output.writeString(toDate, 5);
        }
        final String fileUrl = this.fileUrl;
        if (fileUrl != null) {
            output.writeString(fileUrl, 6);
        }
        final String showTxt = this.showTxt;
        if (showTxt != null) {
            output.writeString(showTxt, 7);
        }
        output.endWrite();
    }

    public WatchTarget(String id, String code, int hqMarket, String name, String fromDate, String toDate, String fileUrl, String showTxt) {
        this.id = id;
        this.code = code;
        this.hqMarket = hqMarket;
        this.name = name;
        this.fromDate = fromDate;
        this.toDate = toDate;
        this.fileUrl = fileUrl;
        this.showTxt = showTxt;
    }
}
