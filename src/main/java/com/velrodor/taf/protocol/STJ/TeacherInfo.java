/*
 * Describes one teacher as eight tagged fields: an int ID at tag 0, name, avatar, position,
 * description and platform strings at tags 1 to 5, a creation-time int at tag 6 and an extra
 * string at tag 7. It is nested inside GetTeacherByTgIdRsp, whose readFrom passes a static
 * TeacherInfo instance when reading tag 2. writeTo and readFrom walk the tags in the same
 * ascending order.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 老师信息
 */
public final class TeacherInfo extends JceStruct {
    /**
     * 老师ID
     */
    public int iId = 0;

    /**
     * 老师名字
     */
    public String sTeacherName = "";

    /**
     * 老师头像
     */
    public String sImgurl = "";

    /**
     * 老师职位
     */
    public String sPosition = "";

    /**
     * 老师介绍
     */
    public String sDesc = "";

    /**
     * 老师平台
     */
    public String sPlatfrom = "";

    /**
     * 老师添加时间
     */
    public int iCreateTime = 0;

    /**
     * ext1  择时标签
     */
    public String sExt1 = "";

    public TeacherInfo() {
    }

    /**
     * Arguments are stored as given, in tag order; strings may be null, in which case writeTo
     * omits their tags.
     */
    public TeacherInfo(int iId, String sTeacherName, String sImgurl, String sPosition, String sDesc, String sPlatfrom, int iCreateTime, String sExt1) {
        this.iId = iId;
        this.sTeacherName = sTeacherName;
        this.sImgurl = sImgurl;
        this.sPosition = sPosition;
        this.sDesc = sDesc;
        this.sPlatfrom = sPlatfrom;
        this.iCreateTime = iCreateTime;
        this.sExt1 = sExt1;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iId, 0);
        if (null != sTeacherName) {
            _os.writeString(sTeacherName, 1);
        }

        if (null != sImgurl) {
            _os.writeString(sImgurl, 2);
        }

        if (null != sPosition) {
            _os.writeString(sPosition, 3);
        }

        if (null != sDesc) {
            _os.writeString(sDesc, 4);
        }

        if (null != sPlatfrom) {
            _os.writeString(sPlatfrom, 5);
        }

        // The creation time sits between string tags and is written even when zero, unlike the
        // null-guarded strings around it.
        _os.writeInt(iCreateTime, 6);
        if (null != sExt1) {
            _os.writeString(sExt1, 7);
        }

        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iId = _is.readInt(iId, 0, false);
        sTeacherName = _is.readString(1, false);
        sImgurl = _is.readString(2, false);
        sPosition = _is.readString(3, false);
        sDesc = _is.readString(4, false);
        sPlatfrom = _is.readString(5, false);
        iCreateTime = _is.readInt(iCreateTime, 6, false);
        sExt1 = _is.readString(7, false);

        // The precision taken from the stream is kept on the object and reapplied by the next
        // writeTo call.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

}
