/*
 * Encodes a user-tag link in JCE tagged form: int id, userId and tagId under tags 0 to 2, string
 * tagName under tag 3, int status under tag 4 and string upName under tag 5. Reads and writes walk
 * the tags in the same ascending order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UserTag extends JceStruct {
    public int id = 0;
    public int userId = 0;
    public int tagId = 0;
    public String tagName = "";
    public int status = 0;
    public String upName = "";

    public UserTag() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // The int fields pass their current value as the fallback, so a missing tag leaves the
        // field as it was before the read.
        this.id = inputStream.read(this.id, 0, false);
        this.userId = inputStream.read(this.userId, 1, false);
        this.tagId = inputStream.read(this.tagId, 2, false);
        this.tagName = inputStream.readString(3, false);
        this.status = inputStream.read(this.status, 4, false);
        this.upName = inputStream.readString(5, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        // The four int fields are always written, zero included. tagName and upName are skipped
        // when null, which removes tags 3 and 5 from the output.
        outputStream.write(this.id, 0);
        outputStream.write(this.userId, 1);
        outputStream.write(this.tagId, 2);
        String tagName = this.tagName;
        if (tagName != null) {
            outputStream.write(tagName, 3);
        }
        outputStream.write(this.status, 4);
        String upName = this.upName;
        if (upName != null) {
            outputStream.write(upName, 5);
        }
        outputStream.endWrite();
    }

    /**
     * Copies each argument straight into its field. Null tagName or upName is kept and only
     * affects what writeTo emits.
     */
    public UserTag(int id, int userId, int tagId, String tagName, int status, String upName) {
        this.id = id;
        this.userId = userId;
        this.tagId = tagId;
        this.tagName = tagName;
        this.status = status;
        this.upName = upName;
    }
}
