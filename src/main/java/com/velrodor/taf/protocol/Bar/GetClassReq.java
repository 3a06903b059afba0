/*
 * Request struct carrying an integer class type and three strings as tags 0 to 3, encoded and
 * decoded in the same tag order. classType is a primitive and is written on every call, while each
 * string is written only when it is not null.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetClassReq extends JceStruct {
    public int classType = 0;
    public String dataVer = "";
    public String uvch = "";
    public String uid = "";

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        // The current classType, which is 0 for a new instance, is passed as the default for when
        // tag 0 is missing.
        this.classType = input.readInt(this.classType, 0, false);
        this.dataVer = input.readString(1, false);
        this.uvch = input.readString(2, false);
        this.uid = input.readString(3, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        output.writeInt(this.classType, 0);
        if (null != this.dataVer) {
            output.writeString(this.dataVer, 1);
        }

        if (null != this.uvch) {
            output.writeString(this.uvch, 2);
        }

        if (null != this.uid) {
            output.writeString(this.uid, 3);
        }

        output.endWrite();
    }

    public GetClassReq(int classType, String dataVer, String uvch, String uid) {
        this.classType = classType;
        this.dataVer = dataVer;
        this.uvch = uvch;
        this.uid = uid;
    }

    public GetClassReq() {
    }
}
