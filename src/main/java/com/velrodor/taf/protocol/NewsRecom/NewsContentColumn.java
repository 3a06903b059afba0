/*
 * Carries one content column with three strings at tags 0 to 2: summary, title and link. readFrom
 * and writeTo visit the tags in the same order. A null string is skipped on write, which leaves
 * its tag absent instead of empty.
 */
package com.velrodor.taf.protocol.NewsRecom;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A content column shown among the recommended news.
 */
public final class NewsContentColumn extends JceStruct {

    public String summary = "";
    public String title = "";
    public String toUrl = "";

    public NewsContentColumn() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.summary = is.readString(0, false);
        this.title = is.readString(1, false);
        this.toUrl = is.readString(2, false);
        // Stores the stream's double precision so that writeTo can set it again before writing
        // anything.
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.summary != null) {
            os.write(this.summary, 0);
        }
        if (this.title != null) {
            os.write(this.title, 1);
        }
        if (this.toUrl != null) {
            os.write(this.toUrl, 2);
        }
        os.endWrite();
    }
}
