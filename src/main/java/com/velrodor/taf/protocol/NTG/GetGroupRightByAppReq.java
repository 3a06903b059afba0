/*
 * Request struct holding a BasicInfo plus two strings, read from and written to the tagged stream
 * under tags 0, 1 and 2. Every field is a reference type, so each is null-checked in writeTo. A
 * request whose fields are all null writes no field tags at all.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetGroupRightByAppReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public String upName = "";
    public String groupId = "";

    public GetGroupRightByAppReq() {
    }

    public GetGroupRightByAppReq(BasicInfo basicInfo, String upName, String groupId) {
        this.basicInfo = basicInfo;
        this.upName = upName;
        this.groupId = groupId;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        // cache_basicInfo is one static instance shared by all objects of this class, and it is
        // passed to readStruct to name the expected type.
        this.basicInfo = (BasicInfo) in.readStruct(cache_basicInfo, 0, false);
        this.upName = in.readString(1, false);
        this.groupId = in.readString(2, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            out.writeStruct(basicInfo, 0);
        }
        String upName = this.upName;
        if (upName != null) {
            out.writeString(upName, 1);
        }
        String groupId = this.groupId;
        if (groupId != null) {
            out.writeString(groupId, 2);
        }
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
