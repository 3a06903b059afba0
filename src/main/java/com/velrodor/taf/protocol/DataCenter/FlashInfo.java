/*
 * Encodes and decodes one news flash item as a tagged JCE struct. readFrom pulls each of the seven
 * fields from its own tag, and writeTo emits them again under the same tags.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * One news flash item: id, time (seconds), title, content, rating (1 good, 2 bad), linked stocks
 * and tags.
 */
public final class FlashInfo extends JceStruct {

    public String id = "";
    public long time = 0;
    public String title = "";
    public String content = "";
    public int rating = 0;
    public FlashStock[] vStock = null;
    public FlashTagInfo[] vTag = null;

    /**
     * Each one-element array only shows the reader which element type to build for tags 5 and 6.
     * It is shared by every instance and never filled with data.
     */
    static FlashStock[] cache_vStock = new FlashStock[] {new FlashStock()};
    static FlashTagInfo[] cache_vTag = new FlashTagInfo[] {new FlashTagInfo()};

    public FlashInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.readString(0, false);
        // Number fields pass their current value as the default, so a missing tag leaves them
        // unchanged.
        this.time = is.read(this.time, 1, false);
        this.title = is.readString(2, false);
        this.content = is.readString(3, false);
        this.rating = is.read(this.rating, 4, false);
        this.vStock = is.read(cache_vStock, 5, false);
        this.vTag = is.read(cache_vTag, 6, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Null strings and arrays are left out of the stream, while numbers are always written.
        if (this.id != null) {
            os.write(this.id, 0);
        }
        os.write(this.time, 1);
        if (this.title != null) {
            os.write(this.title, 2);
        }
        if (this.content != null) {
            os.write(this.content, 3);
        }
        os.write(this.rating, 4);
        if (this.vStock != null) {
            os.write(this.vStock, 5);
        }
        if (this.vTag != null) {
            os.write(this.vTag, 6);
        }
        os.endWrite();
    }
}
