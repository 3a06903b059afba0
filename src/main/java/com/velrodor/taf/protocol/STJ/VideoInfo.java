/*
 * Describes one video, on demand or live, as twenty-seven tagged fields numbered 0 to 26: IDs,
 * title, teacher details, several playback and image addresses, times, tags, stage, audience,
 * counts, status and links. GetVideoListRsp carries an array of these at its tag 2. writeTo emits
 * each field in tag order, writing ints unconditionally and strings only when non-null, and
 * readFrom reads the same tags back in the same order, each with the flag false. Keeping the two
 * methods' tag numbers identical is what lets an instance be written and read back field for
 * field.
 */
package com.velrodor.taf.protocol.STJ;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 视频信息
 */
public final class VideoInfo extends JceStruct {
    /**
     * 视频ID
     */
    public int iId = 0;

    /**
     * 课程编号
     */
    public String sCode = "";

    /**
     * 视频版权码
     */
    public String sRightcode = "";

    /**
     * 视频标题
     */
    public String sTitle = "";

    /**
     * 点播0， 直播1
     */
    public int iType = 0;

    /**
     * 老师ID
     */
    public int iTeacherId = 0;

    /**
     * 老师名字
     */
    public String sTeacherName = "";

    /**
     * 老师头像
     */
    public String sHeaderImg = "";

    /**
     * 直播播放地址
     */
    public String sLiveVideoUrl = "";

    /**
     * 视频播放地址
     */
    public String sVideourl = "";

    /**
     * 视频图像地址
     */
    public String sImgurl = "";

    /**
     * 视频图像地址
     */
    public String sImgurl1 = "";

    /**
     * 视频开始图像地址
     */
    public String sStartimgurl = "";

    /**
     * 视频结束图像地址
     */
    public String sEndimgurl = "";

    /**
     * 视频开始时间
     */
    public int iStarttime = 0;

    /**
     * 视频结束时间
     */
    public int iEndtime = 0;

    /**
     * 视频播放日期
     */
    public String sDateTime = "";

    /**
     * 视频标签
     */
    public String sTags = "";

    /**
     * 视频标签名
     */
    public String sTagNames = "";

    /**
     * 阶段ID 1初级，2中级，3高级
     */
    public int iStageid = 0;

    /**
     * 视频适用的人群
     */
    public String sSuitable = "";

    /**
     * 视频介绍
     */
    public String sRemark = "";

    /**
     * 播放次数
     */
    public int iPlaycount = 0;

    /**
     * 视频状态 0-待审核，1-已审核，2-暂停，3-已删除
     */
    public int iVideoStatus = 0;

    /**
     * 跳转链接， 如果是空则播放视频
     */
    public String sLinkUrl = "";

    /**
     * 视频分享链接
     */
    public String sShareLinkUrl = "";

    /**
     * 直播播放日期
     */
    public String sPlayTime = "";

    public VideoInfo() {
    }

    /**
     * Parameters follow tag order 0 to 26 exactly; since many neighbours share a type, swapping
     * two string arguments compiles without complaint and sends each value under the other's tag.
     */
    public VideoInfo(int iId, String sCode, String sRightcode, String sTitle, int iType, int iTeacherId, String sTeacherName, String sHeaderImg, String sLiveVideoUrl, String sVideourl, String sImgurl, String sImgurl1, String sStartimgurl, String sEndimgurl, int iStarttime, int iEndtime, String sDateTime, String sTags, String sTagNames, int iStageid, String sSuitable, String sRemark, int iPlaycount, int iVideoStatus, String sLinkUrl, String sShareLinkUrl, String sPlayTime) {
        this.iId = iId;
        this.sCode = sCode;
        this.sRightcode = sRightcode;
        this.sTitle = sTitle;
        this.iType = iType;
        this.iTeacherId = iTeacherId;
        this.sTeacherName = sTeacherName;
        this.sHeaderImg = sHeaderImg;
        this.sLiveVideoUrl = sLiveVideoUrl;
        this.sVideourl = sVideourl;
        this.sImgurl = sImgurl;
        this.sImgurl1 = sImgurl1;
        this.sStartimgurl = sStartimgurl;
        this.sEndimgurl = sEndimgurl;
        this.iStarttime = iStarttime;
        this.iEndtime = iEndtime;
        this.sDateTime = sDateTime;
        this.sTags = sTags;
        this.sTagNames = sTagNames;
        this.iStageid = iStageid;
        this.sSuitable = sSuitable;
        this.sRemark = sRemark;
        this.iPlaycount = iPlaycount;
        this.iVideoStatus = iVideoStatus;
        this.sLinkUrl = sLinkUrl;
        this.sShareLinkUrl = sShareLinkUrl;
        this.sPlayTime = sPlayTime;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // The ID at tag 0 is always written, so a default instance still produces tag 0 with value
        // 0.
        _os.writeInt(iId, 0);
        if (null != sCode) {
            _os.writeString(sCode, 1);
        }

        if (null != sRightcode) {
            _os.writeString(sRightcode, 2);
        }

        if (null != sTitle) {
            _os.writeString(sTitle, 3);
        }

        // Type and teacher ID at tags 4 and 5 are plain ints and are sent even when 0, so a reader
        // cannot tell an unset type from on-demand type 0.
        _os.writeInt(iType, 4);
        _os.writeInt(iTeacherId, 5);
        if (null != sTeacherName) {
            _os.writeString(sTeacherName, 6);
        }

        if (null != sHeaderImg) {
            _os.writeString(sHeaderImg, 7);
        }

        if (null != sLiveVideoUrl) {
            _os.writeString(sLiveVideoUrl, 8);
        }

        if (null != sVideourl) {
            _os.writeString(sVideourl, 9);
        }

        if (null != sImgurl) {
            _os.writeString(sImgurl, 10);
        }

        if (null != sImgurl1) {
            _os.writeString(sImgurl1, 11);
        }

        if (null != sStartimgurl) {
            _os.writeString(sStartimgurl, 12);
        }

        if (null != sEndimgurl) {
            _os.writeString(sEndimgurl, 13);
        }

        // Start and end times at tags 14 and 15 are ints like the other numeric fields; no check
        // ties the end time to the start time.
        _os.writeInt(iStarttime, 14);
        _os.writeInt(iEndtime, 15);
        if (null != sDateTime) {
            _os.writeString(sDateTime, 16);
        }

        if (null != sTags) {
            _os.writeString(sTags, 17);
        }

        if (null != sTagNames) {
            _os.writeString(sTagNames, 18);
        }

        // The stage ID is written as a raw int; nothing here restricts it to the stage values
        // listed on the field.
        _os.writeInt(iStageid, 19);
        if (null != sSuitable) {
            _os.writeString(sSuitable, 20);
        }

        if (null != sRemark) {
            _os.writeString(sRemark, 21);
        }

        _os.writeInt(iPlaycount, 22);
        _os.writeInt(iVideoStatus, 23);
        // The jump link is written only when non-null; an empty string is still written, so a
        // reader sees tag 24 present but empty.
        if (null != sLinkUrl) {
            _os.writeString(sLinkUrl, 24);
        }

        if (null != sShareLinkUrl) {
            _os.writeString(sShareLinkUrl, 25);
        }

        if (null != sPlayTime) {
            _os.writeString(sPlayTime, 26);
        }

        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each int read passes the field's current value with its tag, while each string read
        // passes only the tag and the flag false.
        iId = _is.readInt(iId, 0, false);
        sCode = _is.readString(1, false);
        sRightcode = _is.readString(2, false);
        sTitle = _is.readString(3, false);
        iType = _is.readInt(iType, 4, false);
        iTeacherId = _is.readInt(iTeacherId, 5, false);
        sTeacherName = _is.readString(6, false);
        sHeaderImg = _is.readString(7, false);
        sLiveVideoUrl = _is.readString(8, false);
        sVideourl = _is.readString(9, false);
        sImgurl = _is.readString(10, false);
        sImgurl1 = _is.readString(11, false);
        sStartimgurl = _is.readString(12, false);
        sEndimgurl = _is.readString(13, false);
        iStarttime = _is.readInt(iStarttime, 14, false);
        iEndtime = _is.readInt(iEndtime, 15, false);
        sDateTime = _is.readString(16, false);
        sTags = _is.readString(17, false);
        sTagNames = _is.readString(18, false);
        iStageid = _is.readInt(iStageid, 19, false);
        sSuitable = _is.readString(20, false);
        sRemark = _is.readString(21, false);
        iPlaycount = _is.readInt(iPlaycount, 22, false);
        iVideoStatus = _is.readInt(iVideoStatus, 23, false);
        // The last three string tags, 24 to 26, follow the two int tags 22 and 23; a new field
        // would take tag 27 in both methods.
        sLinkUrl = _is.readString(24, false);
        sShareLinkUrl = _is.readString(25, false);
        sPlayTime = _is.readString(26, false);

        // The precision is copied back from the stream after all tags, so a following writeTo call
        // sets the same precision on its output stream.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

}
