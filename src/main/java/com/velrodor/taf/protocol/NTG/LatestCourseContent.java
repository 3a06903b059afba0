/*
 * Bundles one CourseContentInfo and one TgDetail as nested JCE structs under tags 0 and 1. Each
 * one is written only when non-null and read back as an optional struct using a static prototype
 * of its type.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class LatestCourseContent extends JceStruct {
    /**
     * These are shared type templates for readStruct, built once in the static block. They are
     * only passed to reads, never sent as data.
     */
    static CourseContentInfo cache_courseContentInfo;
    static TgDetail cache_tgDetail;
    public CourseContentInfo courseContentInfo = null;
    public TgDetail tgDetail = null;

    public LatestCourseContent() {
    }

    public LatestCourseContent(CourseContentInfo courseContentInfo, TgDetail tgDetail) {
        this.courseContentInfo = courseContentInfo;
        this.tgDetail = tgDetail;
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.courseContentInfo != null) {
            output.writeStruct(this.courseContentInfo, 0);
        }
        if (this.tgDetail != null) {
            output.writeStruct(this.tgDetail, 1);
        }
        output.endWrite();
    }

    /**
     * The casts depend on each cache prototype matching its field type: CourseContentInfo for tag
     * 0 and TgDetail for tag 1.
     */
    public void readFrom(JceInputStream input) {
        input.startRead();
        this.courseContentInfo = (CourseContentInfo) input.readStruct(cache_courseContentInfo, 0, false);
        this.tgDetail = (TgDetail) input.readStruct(cache_tgDetail, 1, false);
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }

    static {
        cache_courseContentInfo = new CourseContentInfo();
        cache_tgDetail = new TgDetail();
    }
}
