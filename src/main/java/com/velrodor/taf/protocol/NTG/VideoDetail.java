/*
 * Bundles a video's basic info, teacher info, platform list, a detail string, extra info and
 * goods, and serializes them as tags 0 to 5. Nested structs go through writeStruct and readStruct.
 * Each read uses a shared static instance as its sample and casts the result back to the field's
 * type.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class VideoDetail extends JceStruct {

    static VideoBasicInfo cacheVideoBasicInfo;

    static TeacherInfo cacheTeacherInfo;

    static PlatformInfo[] cachePlatformInfos;

    static ExtraInfo cacheExtraInfo;

    static Goods cacheGoods;

    // 视频信息
    public VideoBasicInfo videoBasicInfo;

    // 老师信息
    public TeacherInfo teacherInfo;

    // 平台信息
    public PlatformInfo[] platformInfos;

    public String tgDetail;

    // 其它信息
    public ExtraInfo extraInfo;

    public Goods goods;

    /**
     * Every struct and array field starts null and tgDetail starts empty, so writing a default
     * VideoDetail emits only tag 3 holding an empty string.
     */
    public VideoDetail() {
        videoBasicInfo = null;
        teacherInfo = null;
        platformInfos = null;
        tgDetail = "";
        extraInfo = null;
        goods = null;
    }

    public VideoDetail(VideoBasicInfo videoBasicInfo, TeacherInfo teacherInfo, PlatformInfo[] platformInfos, String tgDetail, ExtraInfo extraInfo, Goods goods) {
        this.videoBasicInfo = videoBasicInfo;
        this.teacherInfo = teacherInfo;
        this.platformInfos = platformInfos;
        this.tgDetail = tgDetail;
        this.extraInfo = extraInfo;
        this.goods = goods;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // Each of the six parts is written only when non-null, so any subset of them can be absent
        // from the output.
        if (null != videoBasicInfo) {
            _os.writeStruct(videoBasicInfo, 0);
        }
        if (null != teacherInfo) {
            _os.writeStruct(teacherInfo, 1);
        }
        if (null != platformInfos) {
            _os.writeArray(platformInfos, 2);
        }
        if (null != tgDetail) {
            _os.writeString(tgDetail, 3);
        }
        if (null != extraInfo) {
            _os.writeStruct(extraInfo, 4);
        }
        if (null != goods) {
            _os.writeStruct(goods, 5);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // The sample passed in is the class-wide cacheVideoBasicInfo, shared by every VideoDetail,
        // and the returned value is cast to the field type.
        videoBasicInfo = (VideoBasicInfo) _is.readStruct(cacheVideoBasicInfo, 0, false);
        teacherInfo = (TeacherInfo) _is.readStruct(cacheTeacherInfo, 1, false);
        platformInfos = _is.readArray(cachePlatformInfos, 2, false);
        tgDetail = _is.readString(3, false);
        extraInfo = (ExtraInfo) _is.readStruct(cacheExtraInfo, 4, false);
        goods = (Goods) _is.readStruct(cacheGoods, 5, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    static {
        // Samples for readFrom, created once at class load; the platform sample is a one-element
        // array holding a new PlatformInfo.
        cacheVideoBasicInfo = new VideoBasicInfo();
    }

    static {
        cacheTeacherInfo = new TeacherInfo();
    }

    static {
        cachePlatformInfos = new PlatformInfo[1];
        cachePlatformInfos[0] = new PlatformInfo();
    }

    static {
        cacheExtraInfo = new ExtraInfo();
    }

    static {
        cacheGoods = new Goods();
    }
}
