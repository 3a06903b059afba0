/*
 * Carries one course content item of 25 string and int fields between an object and a JCE stream,
 * under tags 0 to 24. readFrom fills each field by tag in ascending order between beginRead and
 * endRead, and writeTo emits them in the same order between beginWrite and endWrite, so a field's
 * tag must match in both methods. The value endRead returns is the one later passed to beginWrite.
 * Strings start as empty strings rather than null, so a default instance writes every tag.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class CourseContentInfo extends JceStruct {
    public String id = "";

    /**
     * 课程名称
     */
    public String title = "";

    /**
     * 价格
     */
    public int costType = 0;
    /**
     * Tag 3, directly after costType at tag 2; the two travel as separate ints.
     */
    public int cost = 0;

    /**
     * 课程小节类型
     */
    public int contentType = 0;

    /**
     * 课程内容
     */
    public String content = "";

    /**
     * 课程内容概述
     */
    public String summary = "";

    /**
     * 营销语
     */
    public String marketingWord = "";

    /**
     * 封面图
     */
    public String coverImg = "";

    /**
     * 视频链接
     */
    public String videoUrl = "";

    /**
     * 音频链接
     */
    public String audioUrl = "";

    /**
     * 课程id
     */
    public String courseId = "";

    /**
     * 创建时间
     */
    public String createTime = "";

    /**
     * 更新时间
     */
    public String updateTime = "";

    /**
     * 课程状态标识
     */
    public int status = 0;

    /**
     * 课程序号
     */
    public int index = 0;

    /**
     * 组长名称
     */
    public String tgUpName = "";

    /**
     * 附加信息
     */
    public String extra = "";

    /**
     * 课节购买状态
     */
    public int buyStatus = 0;
    /**
     * Tag 19, written unconditionally like every int field, so a zero still goes on the wire.
     */
    public int buyType = 0;
    /**
     * 是否推荐，是否发送给用户
     */
    public int isRecommend = 0;
    /**
     * Tag 21, a separate int from isRecommend at tag 20.
     */
    public int isPush = 0;

    /**
     * 脑图
     */
    public String mindMap = "";
    /**
     * Tag 23, a plain string; a null value is left out of writeTo's output.
     */
    public String funcTags = "";
    public String detailUrl = "";

    public CourseContentInfo() {
    }

    /**
     * Parameters follow tag order 0 to 24 and are stored as given, so any null string passed here
     * makes writeTo drop that tag.
     */
    public CourseContentInfo(String id, String title, int costType, int cost, int contentType, String content, String summary, String marketingWord, String coverImg, String videoUrl, String audioUrl, String courseId, String createTime, String updateTime, int status, int index, String tgUpName, String extra, int buyStatus, int buyType, int isRecommend, int isPush, String mindMap, String funcTags, String detailUrl) {
        this.id = id;
        this.title = title;
        this.costType = costType;
        this.cost = cost;
        this.contentType = contentType;
        this.content = content;
        this.summary = summary;
        this.marketingWord = marketingWord;
        this.coverImg = coverImg;
        this.videoUrl = videoUrl;
        this.audioUrl = audioUrl;
        this.courseId = courseId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.status = status;
        this.index = index;
        this.tgUpName = tgUpName;
        this.extra = extra;
        this.buyStatus = buyStatus;
        this.buyType = buyType;
        this.isRecommend = isRecommend;
        this.isPush = isPush;
        this.mindMap = mindMap;
        this.funcTags = funcTags;
        this.detailUrl = detailUrl;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.id = _is.readString(0, false);
        this.title = _is.readString(1, false);
        // Int reads pass the field's current value along with the tag, while string reads pass
        // only the tag.
        this.costType = _is.readInt(this.costType, 2, false);
        this.cost = _is.readInt(this.cost, 3, false);
        this.contentType = _is.readInt(this.contentType, 4, false);
        this.content = _is.readString(5, false);
        this.summary = _is.readString(6, false);
        this.marketingWord = _is.readString(7, false);
        this.coverImg = _is.readString(8, false);
        this.videoUrl = _is.readString(9, false);
        this.audioUrl = _is.readString(10, false);
        this.courseId = _is.readString(11, false);
        this.createTime = _is.readString(12, false);
        this.updateTime = _is.readString(13, false);
        this.status = _is.readInt(this.status, 14, false);
        this.index = _is.readInt(this.index, 15, false);
        this.tgUpName = _is.readString(16, false);
        this.extra = _is.readString(17, false);
        this.buyStatus = _is.readInt(this.buyStatus, 18, false);
        this.buyType = _is.readInt(this.buyType, 19, false);
        this.isRecommend = _is.readInt(this.isRecommend, 20, false);
        this.isPush = _is.readInt(this.isPush, 21, false);
        this.mindMap = _is.readString(22, false);
        this.funcTags = _is.readString(23, false);
        // detailUrl holds the last tag, 24; a new field would take tag 25 in both readFrom and
        // writeTo.
        this.detailUrl = _is.readString(24, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // Each string field is written only when non-null, and a null leaves a gap in the tag
        // sequence; for example, a null id makes the stream begin at tag 1.
        if (this.id != null) {
            _os.writeString(this.id, 0);
        }
        if (this.title != null) {
            _os.writeString(this.title, 1);
        }
        // Int fields have no null check and are always written, zero values included.
        _os.writeInt(this.costType, 2);
        _os.writeInt(this.cost, 3);
        _os.writeInt(this.contentType, 4);
        if (this.content != null) {
            _os.writeString(this.content, 5);
        }
        if (this.summary != null) {
            _os.writeString(this.summary, 6);
        }
        if (this.marketingWord != null) {
            _os.writeString(this.marketingWord, 7);
        }
        if (this.coverImg != null) {
            _os.writeString(this.coverImg, 8);
        }
        if (this.videoUrl != null) {
            _os.writeString(this.videoUrl, 9);
        }
        if (this.audioUrl != null) {
            _os.writeString(this.audioUrl, 10);
        }
        if (this.courseId != null) {
            _os.writeString(this.courseId, 11);
        }
        if (this.createTime != null) {
            _os.writeString(this.createTime, 12);
        }
        if (this.updateTime != null) {
            _os.writeString(this.updateTime, 13);
        }
        // status and index at tags 14 and 15 sit between the string tags 13 and 16, which keeps
        // the writes in ascending tag order.
        _os.writeInt(this.status, 14);
        _os.writeInt(this.index, 15);
        if (this.tgUpName != null) {
            _os.writeString(this.tgUpName, 16);
        }
        if (this.extra != null) {
            _os.writeString(this.extra, 17);
        }
        _os.writeInt(this.buyStatus, 18);
        _os.writeInt(this.buyType, 19);
        _os.writeInt(this.isRecommend, 20);
        _os.writeInt(this.isPush, 21);
        if (this.mindMap != null) {
            _os.writeString(this.mindMap, 22);
        }
        if (this.funcTags != null) {
            _os.writeString(this.funcTags, 23);
        }
        if (this.detailUrl != null) {
            _os.writeString(this.detailUrl, 24);
        }
        // endWrite closes the struct after the last tag, 24.
        _os.endWrite();
    }
}
