/*
 * Moves one adviser hit through a JCE stream with five fields at tags 0 to 4, all read as optional
 * and each written only when non-null. name and introduce are nested TextInfo structs, and vTag is
 * a string array.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An investment adviser search hit: portrait, name, introduction, tags and link.
 */
public final class InvestAdviser extends JceStruct {

    /**
     * Shared static templates passed to read: they name the struct type for tags 1 and 2 and the
     * element type for tag 3, where the one-element String array carries an empty string as its
     * sample.
     */
    static TextInfo cache_name = new TextInfo();
    static TextInfo cache_introduce = new TextInfo();
    static String[] cache_vTag = new String[]{""};

    public String portraitUrl = "";
    public TextInfo name = null;
    public TextInfo introduce = null;
    public String[] vTag = null;
    public String skipUrl = "";

    public InvestAdviser() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.portraitUrl = is.readString(0, false);
        this.name = (TextInfo) is.read(cache_name, 1, false);
        this.introduce = (TextInfo) is.read(cache_introduce, 2, false);
        this.vTag = is.read(cache_vTag, 3, false);
        this.skipUrl = is.readString(4, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.portraitUrl != null) {
            os.write(this.portraitUrl, 0);
        }
        if (this.name != null) {
            os.write(this.name, 1);
        }
        if (this.introduce != null) {
            os.write(this.introduce, 2);
        }
        // A null vTag is omitted, whereas an empty array is non-null and is still written at tag
        // 3.
        if (this.vTag != null) {
            os.write(this.vTag, 3);
        }
        if (this.skipUrl != null) {
            os.write(this.skipUrl, 4);
        }
        os.endWrite();
    }
}
