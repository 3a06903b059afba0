/*
 * Wrapper that holds the room video array on tag 0; QueryVideosByAppRsp nests it as its data
 * struct.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryVideosByAppData extends JceStruct {

    /**
    * 直播间视频信息
    **/
    public VideoDetail[] list = null;

    public QueryVideosByAppData() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        // A null list writes no field, so a reader finds the tag absent.
        if (null != list) {
        _os.writeArray(list, 0);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        list = _is.readArray(cache_list, 0, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static VideoDetail[] cache_list;

    static {
        // The template element gives readArray the VideoDetail type.
        cache_list = new VideoDetail[1];
        cache_list[0] = new VideoDetail();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideosByAppData( VideoDetail[] list) {
        this.list = list;
    }
}
