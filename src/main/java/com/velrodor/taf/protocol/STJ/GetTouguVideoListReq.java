/*
 * Holds the parameters of a request for a video list filtered by type, status, board and teacher,
 * serialized as six tagged fields 0 to 5. writeTo writes every int unconditionally and the board
 * string only when non-null, and readFrom reads the same tags in the same order. The field
 * initializers, such as board "tougu" and a 12-hour window, are what a no-arg instance sends.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取投顾视频列表
 */
public final class GetTouguVideoListReq extends JceStruct {
    /**
     * 0:点播；1:直播
     */
    public int iType = 0;

    /**
     * 视频状态 0-待审核，1-已审核，2-暂停，3-已删除
     */
    public int iVideoStatus = 0;

    /**
     * 获取条数
     */
    public int iCount = 0;

    /**
     * 板块ID
     */
    public String sBid = "tougu";

    /**
     * 老师id
     */
    public int iTeacherId = 0;

    /**
     * 直播播放字段，包含多长时间内的直播播放
     */
    public int iContainWillPlayHour = 12;

    public GetTouguVideoListReq() {
    }

    public GetTouguVideoListReq(int iType, int iVideoStatus, int iCount, String sBid, int iTeacherId, int iContainWillPlayHour) {
        this.iType = iType;
        this.iVideoStatus = iVideoStatus;
        this.iCount = iCount;
        this.sBid = sBid;
        this.iTeacherId = iTeacherId;
        this.iContainWillPlayHour = iContainWillPlayHour;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iType, 0);
        _os.writeInt(iVideoStatus, 1);
        _os.writeInt(iCount, 2);
        // A null board ID omits tag 3 entirely rather than sending an empty string.
        if (null != sBid) {
            _os.writeString(sBid, 3);
        }

        _os.writeInt(iTeacherId, 4);
        _os.writeInt(iContainWillPlayHour, 5);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // iType is the only field read with the flag set to true; every other tag is read with
        // false.
        iType = _is.readInt(iType, 0, true);
        iVideoStatus = _is.readInt(iVideoStatus, 1, false);
        iCount = _is.readInt(iCount, 2, false);
        sBid = _is.readString(3, false);
        iTeacherId = _is.readInt(iTeacherId, 4, false);
        iContainWillPlayHour = _is.readInt(iContainWillPlayHour, 5, false);

        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

}
