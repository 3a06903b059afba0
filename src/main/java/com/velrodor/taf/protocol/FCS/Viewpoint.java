/*
 * Moves one viewpoint hit through a JCE stream with nine fields at tags 0 to 8 in declaration
 * order, all read as optional. title and content are nested TextInfo structs typed by the static
 * templates. writeTo skips any null string or struct but always writes the ints type and pubTime,
 * so the tags it sends vary with which fields are set.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An adviser viewpoint search hit: id, type, title and content, the adviser's portrait, name and page, time (seconds) and link.
 */
public final class Viewpoint extends JceStruct {

    /**
     * Templates shared by every Viewpoint instance; read uses them as the struct type for tags 2
     * and 3.
     */
    static TextInfo cache_title = new TextInfo();
    static TextInfo cache_content = new TextInfo();

    public String id = "";
    public int type = 0;
    public TextInfo title = null;
    public TextInfo content = null;
    public String adviserPortrailUrl = "";
    public String adviserName = "";
    public int pubTime = 0;
    public String adviserUrl = "";
    public String skipUrl = "";

    public Viewpoint() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.readString(0, false);
        this.type = is.read(this.type, 1, false);
        this.title = (TextInfo) is.read(cache_title, 2, false);
        this.content = (TextInfo) is.read(cache_content, 3, false);
        // Three adviser fields follow at tags 4, 5 and 7, with pubTime at tag 6 between them; the
        // read order must match the tag numbers used in writeTo.
        this.adviserPortrailUrl = is.readString(4, false);
        this.adviserName = is.readString(5, false);
        this.pubTime = is.read(this.pubTime, 6, false);
        this.adviserUrl = is.readString(7, false);
        this.skipUrl = is.readString(8, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.id != null) {
            os.write(this.id, 0);
        }
        os.write(this.type, 1);
        if (this.title != null) {
            os.write(this.title, 2);
        }
        if (this.content != null) {
            os.write(this.content, 3);
        }
        if (this.adviserPortrailUrl != null) {
            os.write(this.adviserPortrailUrl, 4);
        }
        if (this.adviserName != null) {
            os.write(this.adviserName, 5);
        }
        // pubTime is written even when 0, so with every string null the output still holds tags 1
        // and 6.
        os.write(this.pubTime, 6);
        if (this.adviserUrl != null) {
            os.write(this.adviserUrl, 7);
        }
        // skipUrl at tag 8 is last; a null skipUrl means the output ends at tag 7 or earlier.
        if (this.skipUrl != null) {
            os.write(this.skipUrl, 8);
        }
        os.endWrite();
    }
}
