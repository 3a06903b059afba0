/*
 * Request for video packages and courses under the query modes given in the class comment.
 * basicInfo is written on tag 0 only when it is set, while the three int fields are always written
 * on tags 1 to 3. readFrom reads them back in that same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
* 3种查询模式：
* 		1、按标签查询:根据标签Id获取标签下的大包共享和课程录播; 此模式不需要输入内容类型
* 		2、按类型查询:根据类型获取 视频大包/共享 or 课程录播,此模式下需要输入内容(0:视频大包 1:共享课程 2:录播课程);此模式下不需要输入标签id
* 		3、分享查询：查询分享的大包或者课程;此模式下不需要输入标签id
**/
public final class QueryVideoAndCourseReq extends JceStruct {

    public BasicInfo basicInfo = null;
    /**
    * 内容类型(0:视频大包 1:共享课程 2:录播课程), 为-1时获取所有类型
    **/
    public int contentType = 0;
    /**
    * 一屏数量(按类型查询时必须输入此项)
    **/
    public int size = 0;
    /**
    * 标签id(按标签查询时必须输入此项)
    **/
    public int tagId = 0;

    public QueryVideoAndCourseReq() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        // These int fields have no null check, so a zero is sent even in a mode that ignores the
        // field. For example, a tag query still carries contentType 0 and size 0.
        _os.writeInt(contentType, 1);
        _os.writeInt(size, 2);
        _os.writeInt(tagId, 3);
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        // Each int read passes its current value as the fallback, so an absent tag keeps what the
        // object held, which is 0 on a fresh instance. That default 0 is the video-package type,
        // not the -1 that asks for all types.
        contentType = _is.readInt(contentType, 1, false);
        size = _is.readInt(size, 2, false);
        tagId = _is.readInt(tagId, 3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static BasicInfo cache_basicInfo;

    static {
        cache_basicInfo = new BasicInfo();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryVideoAndCourseReq( BasicInfo basicInfo,
    int contentType,
    int size,
    int tagId) {
        this.basicInfo = basicInfo;
        this.contentType = contentType;
        this.size = size;
        this.tagId = tagId;
    }
}
