/*
 * Carries four client identification strings as tags 0 to 3 of a JCE struct, read and written in
 * the same tag order. readFrom reads each string without requiring it, and writeTo writes only the
 * strings that are not null.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ClientInfo extends JceStruct {
    public String uid = "";
    public String xua = "";
    public String guid = "";
    public String uvch = "";

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.uid = input.readString(0, false);
        this.xua = input.readString(1, false);
        this.guid = input.readString(2, false);
        this.uvch = input.readString(3, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.uid) {
            output.writeString(this.uid, 0);
        }

        if (null != this.xua) {
            output.writeString(this.xua, 1);
        }

        if (null != this.guid) {
            output.writeString(this.guid, 2);
        }

        if (null != this.uvch) {
            output.writeString(this.uvch, 3);
        }

        output.endWrite();
    }

    /**
     * Assigns the four strings as given; passing null for one makes writeTo drop that tag.
     */
    public ClientInfo(String uid, String xua, String guid, String uvch) {
        this.uid = uid;
        this.xua = xua;
        this.guid = guid;
        this.uvch = uvch;
    }

    public ClientInfo() {
    }
}
