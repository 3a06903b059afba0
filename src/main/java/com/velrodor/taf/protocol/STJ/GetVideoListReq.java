/*
 * Describes a paged video-list request as four int fields under tags 0 to 3, all written on every
 * call to writeTo and read back in the same order by readFrom. With the no-arg constructor the
 * values sent are type 0, status 0, start 0 and offset 20.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取视频列表
 */
public final class GetVideoListReq extends JceStruct {
    /**
     * 0:点播；1:直播
     */
    public int iType = 0;

    /**
     * 视频状态 0-待审核，1-已审核，2-暂停，3-已删除
     */
    public int iVideoStatus = 0;

    /**
     * 起始位置
     */
    public int iStart = 0;

    /**
     * 偏移量
     */
    public int iOffset = 20;

    public GetVideoListReq() {
    }

    public GetVideoListReq(int iType, int iVideoStatus, int iStart, int iOffset) {
        this.iType = iType;
        this.iVideoStatus = iVideoStatus;
        this.iStart = iStart;
        this.iOffset = iOffset;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iType, 0);
        _os.writeInt(iVideoStatus, 1);
        _os.writeInt(iStart, 2);
        _os.writeInt(iOffset, 3);
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // As in GetTouguVideoListReq, only the type tag is read with the flag true; start and
        // offset use false.
        iType = _is.readInt(iType, 0, true);
        iVideoStatus = _is.readInt(iVideoStatus, 1, false);
        iStart = _is.readInt(iStart, 2, false);
        iOffset = _is.readInt(iOffset, 3, false);

        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

}
