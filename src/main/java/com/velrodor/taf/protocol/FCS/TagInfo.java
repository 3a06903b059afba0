/*
 * Moves two strings, tagName at tag 0 and color at tag 1, through a JCE stream; each is written
 * only when non-null.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A search result's tag: its text and its colour (#RRGGBB).
 */
public final class TagInfo extends JceStruct {

    public String tagName = "";
    public String color = "";

    public TagInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.tagName = is.readString(0, false);
        this.color = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Both strings pass through unchanged; nothing here checks the colour's format.
        if (this.tagName != null) {
            os.write(this.tagName, 0);
        }
        if (this.color != null) {
            os.write(this.color, 1);
        }
        os.endWrite();
    }
}
