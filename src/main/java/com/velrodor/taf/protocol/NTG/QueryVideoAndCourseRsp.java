/*
 * Reply to the video and course query. It holds a result code on tag 0, a status message on tag 1
 * and an array of VideoAndCourse entries on tag 2, encoded and decoded in that same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryVideoAndCourseRsp extends JceStruct {

    public int ret = 0;
    /**
    * 状态信息
    **/
    public String message = "";
    /**
    * 视频和课程信息
    **/
    public VideoAndCourse[] data = null;

    public QueryVideoAndCourseRsp() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        // ret is always written. message and data are left out when null, so an empty reply
        // carries only the code.
        _os.writeInt(ret, 0);
        if (null != message) {
        _os.writeString(message, 1);
        }
        if (null != data) {
        _os.writeArray(data, 2);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        ret = _is.readInt(ret, 0, false);
        message = _is.readString(1, false);
        data = _is.readArray(cache_data, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static int cache_ret;
    static VideoAndCourse[] cache_data;

    static {
        // The single element only tells readArray what type each array entry is.
        cache_data = new VideoAndCourse[1];
        cache_data[0] = new VideoAndCourse();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideoAndCourseRsp( int ret,
           String message,
           VideoAndCourse[] data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
