/*
 * Moves one announcement hit through a JCE stream, with fields at tags 0 to 7 in declaration
 * order, all read as optional. title, content and impact are nested structs whose types come from
 * the static templates. Strings and structs are written only when non-null, while type and pubTime
 * are always written.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * An announcement search hit: id, type, announcement type, title and content, time (seconds), impact tag and link.
 */
public final class Announcement extends JceStruct {

    /**
     * Templates shared by every Announcement instance; read uses them to know which struct type
     * tags 3, 4 and 6 hold, and the result is cast back to that type.
     */
    static TextInfo cache_title = new TextInfo();
    static TextInfo cache_content = new TextInfo();
    static TagInfo cache_impact = new TagInfo();

    public String id = "";
    public int type = 0;
    public String annType = "";
    public TextInfo title = null;
    public TextInfo content = null;
    public int pubTime = 0;
    public TagInfo impact = null;
    public String skipUrl = "";

    public Announcement() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.id = is.readString(0, false);
        this.type = is.read(this.type, 1, false);
        this.annType = is.readString(2, false);
        this.title = (TextInfo) is.read(cache_title, 3, false);
        this.content = (TextInfo) is.read(cache_content, 4, false);
        this.pubTime = is.read(this.pubTime, 5, false);
        this.impact = (TagInfo) is.read(cache_impact, 6, false);
        this.skipUrl = is.readString(7, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Skipping a null leaves a gap in the tag sequence: with title null the output holds tags
        // 0 to 2 and 4 to 7, and a reader finds no tag 3.
        if (this.id != null) {
            os.write(this.id, 0);
        }
        os.write(this.type, 1);
        if (this.annType != null) {
            os.write(this.annType, 2);
        }
        if (this.title != null) {
            os.write(this.title, 3);
        }
        if (this.content != null) {
            os.write(this.content, 4);
        }
        // pubTime is an int, so 0 is still written; the field has no way to be marked absent.
        os.write(this.pubTime, 5);
        if (this.impact != null) {
            os.write(this.impact, 6);
        }
        if (this.skipUrl != null) {
            os.write(this.skipUrl, 7);
        }
        os.endWrite();
    }
}
