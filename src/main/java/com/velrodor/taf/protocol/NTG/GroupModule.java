/*
 * Maps a group module entry of ints and strings to and from JCE tags 0 to 9. writeTo always emits
 * the six int fields, emits the four string fields only when they are non-null, and readFrom reads
 * all ten tags back as optional. Neither method can detect a mismatch between their tag numbers,
 * so any change has to be made to both.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupModule extends JceStruct {
    public int id = 0;
    public int type = 0;
    public int moduleType = 0;
    public String moduleName = "";
    public String modulePic = "";
    public String moduleUrl = "";
    /**
     * status starts at 1, unlike the other ints, so an object that was never set writes 1 under
     * tag 6. Because readFrom passes the current value as the fallback, a fresh instance keeps 1
     * when that tag is missing from the input.
     */
    public int status = 1;
    public int moduleId = 0;
    public String createTime = "";
    public int sort = 0;

    public GroupModule() {
    }

    public GroupModule(int id, int type, int moduleType, String moduleName, String modulePic, String moduleUrl, int status, int moduleId, String createTime, int sort) {
        this.id = id;
        this.type = type;
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.modulePic = modulePic;
        this.moduleUrl = moduleUrl;
        this.status = status;
        this.moduleId = moduleId;
        this.createTime = createTime;
        this.sort = sort;
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.id, 0);
        output.writeInt(this.type, 1);
        output.writeInt(this.moduleType, 2);
        if (this.moduleName != null) {
            output.writeString(this.moduleName, 3);
        }
        if (this.modulePic != null) {
            output.writeString(this.modulePic, 4);
        }
        if (this.moduleUrl != null) {
            output.writeString(this.moduleUrl, 5);
        }
        // status and moduleId go out unconditionally, which means a reader always receives tags 6
        // and 7 from this writer.
        output.writeInt(this.status, 6);
        output.writeInt(this.moduleId, 7);
        if (this.createTime != null) {
            output.writeString(this.createTime, 8);
        }
        output.writeInt(this.sort, 9);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.startRead();
        this.id = input.readInt(this.id, 0, false);
        this.type = input.readInt(this.type, 1, false);
        this.moduleType = input.readInt(this.moduleType, 2, false);
        this.moduleName = input.readString(3, false);
        this.modulePic = input.readString(4, false);
        this.moduleUrl = input.readString(5, false);
        // The fallback here is whatever status held before the read, not always 1. An instance
        // reused after an earlier decode keeps its old value when tag 6 is absent.
        this.status = input.readInt(this.status, 6, false);
        this.moduleId = input.readInt(this.moduleId, 7, false);
        this.createTime = input.readString(8, false);
        this.sort = input.readInt(this.sort, 9, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }
}
