/*
 * Request struct with a BasicInfo, two strings and two ints, read and written under tags 0 to 4 in
 * the same order. It differs from GetHotRecommendReq in this document: it carries the upName
 * string at tag 2, where that class has the int direction. The two layouts therefore do not match
 * at that tag, even though the other tags line up.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetHotRecommendTgReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public String recommendKey = "";
    public String upName = "";
    public int offset = 0;
    public int size = 0;

    public GetHotRecommendTgReq() {
    }

    public GetHotRecommendTgReq(BasicInfo basicInfo, String recommendKey, String upName, int offset, int size) {
        this.basicInfo = basicInfo;
        this.recommendKey = recommendKey;
        this.upName = upName;
        this.offset = offset;
        this.size = size;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.basicInfo = (BasicInfo) in.readStruct(cache_basicInfo, 0, false);
        this.recommendKey = in.readString(1, false);
        // upName is read from tag 2 as a string. It and recommendKey are null-checked on write,
        // while offset and size at tags 3 and 4 are always written.
        this.upName = in.readString(2, false);
        this.offset = in.readInt(this.offset, 3, false);
        this.size = in.readInt(this.size, 4, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            out.writeStruct(basicInfo, 0);
        }
        String recommendKey = this.recommendKey;
        if (recommendKey != null) {
            out.writeString(recommendKey, 1);
        }
        String upName = this.upName;
        if (upName != null) {
            out.writeString(upName, 2);
        }
        out.writeInt(this.offset, 3);
        out.writeInt(this.size, 4);
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
