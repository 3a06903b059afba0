/*
 * Holds a notice text and a url, written as strings under tags 0 and 1 when non-null and read back
 * as optional tags.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupNotice extends JceStruct {
    public String notice = "";
    public String url = "";

    public GroupNotice() {
    }

    public GroupNotice(String notice, String url) {
        this.notice = notice;
        this.url = url;
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.notice != null) {
            output.writeString(this.notice, 0);
        }
        if (this.url != null) {
            output.writeString(this.url, 1);
        }
        output.endWrite();
    }

    /**
     * Both tags are optional, so input missing either one still decodes, and the call reads only
     * these two tags.
     */
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.notice = input.readString(0, false);
        this.url = input.readString(1, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }
}
