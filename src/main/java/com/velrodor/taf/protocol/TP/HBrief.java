/*
 * Holds a title and a content string as tags 0 and 1. readFrom reads them and writeTo writes them
 * under the same tags, skipping either one when it is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HBrief extends JceStruct {

    public HBrief() {
        // Both fields start as empty strings rather than null, so a default instance writes both
        // tags.
        this.title = "";
        this.content = "";
    }

    public HBrief(String title, String content) {
        this.title = title;
        this.content = content;
    }


    public String title;

    public String content;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.title = js.readString(0, false);
        this.content = js.readString(1, false);
        // Copies the stream's double-precision setting so a later writeTo applies the same one.
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Each string is written only when non-null; a null title or content leaves its tag out of
        // the output.
        if (null != this.title) {
            _os.writeString(this.title, 0);
        }
        if (null != this.content) {
            _os.writeString(this.content, 1);
        }
        _os.endWrite();
    }

}
