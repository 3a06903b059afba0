/*
 * Carries a video-list response: an error code at tag 0, a message at tag 1 and an array of
 * VideoInfo at tag 2. writeTo skips the message or the array when null, and readFrom reads all
 * three tags with the flag false.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 获取视频列表响应
 */
public final class GetVideoListRsp extends JceStruct {
    /**
     * 错误码
     */
    public int iErrCode = 0;

    /**
     * 错误消息
     */
    public String sErrMsg = "";

    /**
     * 视频列表
     */
    public VideoInfo[] vVideoInfo = null;

    public GetVideoListRsp() {
    }

    public GetVideoListRsp(int iErrCode, String sErrMsg, VideoInfo[] vVideoInfo) {
        this.iErrCode = iErrCode;
        this.sErrMsg = sErrMsg;
        this.vVideoInfo = vVideoInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iErrCode, 0);
        if (null != sErrMsg) {
            _os.writeString(sErrMsg, 1);
        }

        if (null != vVideoInfo) {
            _os.writeArray(vVideoInfo, 2);
        }

        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iErrCode = _is.readInt(iErrCode, 0, false);
        sErrMsg = _is.readString(1, false);
        // readArray is given the static one-element cacheVideoInfo, filled with a VideoInfo by the
        // static block below, together with tag 2.
        vVideoInfo = _is.readArray(cacheVideoInfo, 2, false);

        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    static VideoInfo[] cacheVideoInfo = new VideoInfo[1];

    static {
        cacheVideoInfo[0] = new VideoInfo();
    }

}
