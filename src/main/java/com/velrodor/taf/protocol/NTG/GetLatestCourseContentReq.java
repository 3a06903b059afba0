/*
 * Request struct with a BasicInfo at tag 0 and a string id at tag 1. readFrom fills both fields
 * and writeTo emits them with the same tag numbers.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetLatestCourseContentReq extends JceStruct {
    public BasicInfo basicInfo = null;
    public String id = "";

    public GetLatestCourseContentReq() {
    }

    /**
     * Arguments are stored as given. Passing null for id makes writeTo leave tag 1 out.
     */
    public GetLatestCourseContentReq(BasicInfo basicInfo, String id) {
        this.basicInfo = basicInfo;
        this.id = id;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.basicInfo = (BasicInfo) in.readStruct(cache_basicInfo, 0, false);
        this.id = in.readString(1, false);
        // The stream's double-precision setting is copied last, after both fields have been read.
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            out.writeStruct(basicInfo, 0);
        }
        String id = this.id;
        if (id != null) {
            out.writeString(id, 1);
        }
        out.finishWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();
}
