/*
 * Moves one news hit through a JCE stream with seven fields at tags 0 to 6 in declaration order,
 * all read as optional. title and content are nested TextInfo structs typed by the static
 * templates. writeTo guards every object field against null, but type and pubTime are ints and are
 * always written.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A news search hit: id, type, title and content with their keyword hits, source, time (seconds) and link.
 */
public final class News extends JceStruct {

    /**
     * Static and shared by every News instance; read takes them as the type samples for tags 2 and
     * 3.
     */
    static TextInfo cache_title = new TextInfo();
    static TextInfo cache_content = new TextInfo();

    public String id = "";
    public int type = 0;
    public TextInfo title = null;
    public TextInfo content = null;
    public String src = "";
    public int pubTime = 0;
    public String skipUrl = "";

    public News() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.readString(0, false);
        this.type = is.read(this.type, 1, false);
        // Here title and content sit at tags 2 and 3, while in Announcement the same members sit
        // at 3 and 4, so tag numbers cannot be copied between the two classes.
        this.title = (TextInfo) is.read(cache_title, 2, false);
        this.content = (TextInfo) is.read(cache_content, 3, false);
        this.src = is.readString(4, false);
        this.pubTime = is.read(this.pubTime, 5, false);
        this.skipUrl = is.readString(6, false);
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
        if (this.src != null) {
            os.write(this.src, 4);
        }
        os.write(this.pubTime, 5);
        if (this.skipUrl != null) {
            os.write(this.skipUrl, 6);
        }
        os.endWrite();
    }
}
