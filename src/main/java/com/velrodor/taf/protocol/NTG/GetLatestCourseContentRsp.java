/*
 * Response struct pairing ret and message with an optional LatestCourseContent payload, serialized
 * under tags 0, 1 and 2 in both directions. readFrom and writeTo must keep the same tag for each
 * field.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GetLatestCourseContentRsp extends JceStruct {
    public int ret = 0;
    public String message = "";
    public LatestCourseContent data = null;

    public GetLatestCourseContentRsp() {
    }

    public GetLatestCourseContentRsp(int ret, String message, LatestCourseContent data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream in) {
        in.startRead();
        this.ret = in.readInt(this.ret, 0, false);
        this.message = in.readString(1, false);
        // readStruct receives the static cache_data instance for the payload type, and its result
        // is cast to LatestCourseContent.
        this.data = (LatestCourseContent) in.readStruct(cache_data, 2, false);
        this._jce_double_precision_ = in.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.setDoublePrecision(this._jce_double_precision_);
        // ret is written unconditionally at tag 0, while message and data below are written only
        // when non-null.
        out.writeInt(this.ret, 0);
        String message = this.message;
        if (message != null) {
            out.writeString(message, 1);
        }
        LatestCourseContent data = this.data;
        if (data != null) {
            out.writeStruct(data, 2);
        }
        out.finishWrite();
    }

    static int cache_ret;
    static LatestCourseContent cache_data = new LatestCourseContent();
}
