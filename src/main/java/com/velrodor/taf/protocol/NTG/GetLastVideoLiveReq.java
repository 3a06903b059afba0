/*
 * Two-field request struct holding a BasicInfo at tag 0 and an upName string at tag 1, with
 * readFrom and writeTo using matching tags.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetLastVideoLiveReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public String upName = "";

    public GetLastVideoLiveReq() {
    }

    public GetLastVideoLiveReq(BasicInfo basicInfo, String upName) {
        this.basicInfo = basicInfo;
        this.upName = upName;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        // The static cache_basicInfo instance supplies readStruct with the BasicInfo type for tag
        // 0.
        this.basicInfo = (BasicInfo) in.readStruct(cache_basicInfo, 0, false);
        this.upName = in.readString(1, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        // Both fields are references, and each is written only when non-null. A
        // default-constructed request therefore writes upName as an empty string but writes no
        // basicInfo.
        if (basicInfo != null) {
            out.writeStruct(basicInfo, 0);
        }
        String upName = this.upName;
        if (upName != null) {
            out.writeString(upName, 1);
        }
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
