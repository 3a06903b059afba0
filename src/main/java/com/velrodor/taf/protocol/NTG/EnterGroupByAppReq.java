/*
 * Builds a request from a nested BasicInfo struct and two strings under tags 0 to 2, and moves it
 * to and from a JCE stream, skipping any null field on write.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 通过指定的组信息入组
 */
public final class EnterGroupByAppReq extends JceStruct {
    /**
     * Static and shared by all instances; readFrom passes it to readStruct for tag 0 and casts the
     * result to BasicInfo.
     */
    static BasicInfo cache_basicInfo = new BasicInfo();
    /**
     * Starts as null, so a default instance writes only tags 1 and 2 until a BasicInfo is set.
     */
    public BasicInfo basicInfo = null;
    public String groupId = "";
    public String upName = "";

    public EnterGroupByAppReq() {
    }

    public EnterGroupByAppReq(BasicInfo basicInfo, String groupId, String upName) {
        this.basicInfo = basicInfo;
        this.groupId = groupId;
        this.upName = upName;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        this.groupId = _is.readString(1, false);
        this.upName = _is.readString(2, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        if (this.basicInfo != null) {
            _os.writeStruct(this.basicInfo, 0);
        }
        if (this.groupId != null) {
            _os.writeString(this.groupId, 1);
        }
        if (this.upName != null) {
            _os.writeString(this.upName, 2);
        }
        _os.endWrite();
    }
}
