/*
 * Request for the video and course tab list; it carries only the common basic info, on tag 0.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryVideoAndCourseTabReq extends JceStruct {

    public BasicInfo basicInfo = null;

    public QueryVideoAndCourseTabReq() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        // When basicInfo is null, the request is written with no fields at all.
        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        // cache_basicInfo is the type template for readStruct, and tag 0 is optional here.
        basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static BasicInfo cache_basicInfo;

    static {
        cache_basicInfo = new BasicInfo();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideoAndCourseTabReq( BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }
}
