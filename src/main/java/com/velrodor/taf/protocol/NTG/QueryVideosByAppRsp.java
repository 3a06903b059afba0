/*
 * Reply holding a result code, a status message and a QueryVideosByAppData struct, so the video
 * list sits one level down, at data.list. Tags 0 to 2 are written and read in the same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryVideosByAppRsp extends JceStruct {

    public int ret = 0;
    /**
    * 状态信息
    **/
    public String message = "";
    /**
    * 视频信息
    **/
    public QueryVideosByAppData data = null;

    public QueryVideosByAppRsp() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        _os.writeInt(ret, 0);
        if (null != message) {
        _os.writeString(message, 1);
        }
        // data is a single struct, not an array, so it goes through writeStruct here and
        // readStruct when read back.
        if (null != data) {
        _os.writeStruct(data, 2);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        ret = _is.readInt(ret, 0, false);
        message = _is.readString(1, false);
        data = (QueryVideosByAppData) _is.readStruct(cache_data, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static int cache_ret;
    static QueryVideosByAppData cache_data;

    static {
        // A fresh QueryVideosByAppData gives readStruct the type to build for tag 2.
        cache_data = new QueryVideosByAppData();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideosByAppRsp( int ret,
           String message,
           QueryVideosByAppData data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
