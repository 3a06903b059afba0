/*
 * Reply listing tabs, with a result code, a status message and an array of VideoAndCourseTab on
 * tags 0, 1 and 2. writeTo and readFrom both use that same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryVideoAndCourseTabRsp extends JceStruct {

    public int ret = 0;
    /**
    * 状态信息
    **/
    public String message = "";
    /**
    * tab列表
    **/
    public VideoAndCourseTab[] data = null;

    public QueryVideoAndCourseTabRsp() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        // Only ret is written unconditionally. A null tab array is left out rather than sent as an
        // empty array.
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

        // If tag 0 is absent, ret keeps its prior value, because that value is passed as the
        // fallback.
        ret = _is.readInt(ret, 0, false);
        message = _is.readString(1, false);
        data = _is.readArray(cache_data, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static int cache_ret;
    static VideoAndCourseTab[] cache_data;

    static {
        // One template element fixes the element type for readArray.
        cache_data = new VideoAndCourseTab[1];
        cache_data[0] = new VideoAndCourseTab();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideoAndCourseTabRsp( int ret,
           String message,
           VideoAndCourseTab[] data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
