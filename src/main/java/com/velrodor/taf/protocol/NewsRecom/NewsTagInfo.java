/*
 * Holds the tag attached to each OneDynamicData event: an int type, an int value and a text string
 * at tags 0 to 2. Both ints are always written, and the text is left out when null.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A tag of a recommended entry: its type, value and text.
 */
public final class NewsTagInfo extends JceStruct {

    public int type = 0;
    public int value = 0;
    /**
     * Only tag 2 goes on the wire, so renaming this field would not change the encoding.
     */
    public String tittle = "";

    public NewsTagInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.type = is.read(this.type, 0, false);
        this.value = is.read(this.value, 1, false);
        this.tittle = is.readString(2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        os.write(this.type, 0);
        os.write(this.value, 1);
        if (this.tittle != null) {
            os.write(this.tittle, 2);
        }
        os.endWrite();
    }
}
