/*
 * Moves a course record of 21 fields (strings, ints and one string array) to and from a JCE stream
 * under tags 0 to 20. readFrom reads the tags in ascending order between beginRead and endRead.
 * writeTo writes them in the same order between beginWrite and endWrite and skips any string or
 * array field that is null. The value endRead returns is stored in the inherited
 * _jce_double_precision_ and passed to beginWrite on the next write.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 课程信息
 */
public final class CourseInfo extends JceStruct {

    /**
     * 课程ID
     */
    public String id = "";

    /**
     *
     * 组长名称
     */
    public String tgUpName = "";

    /**
     *
     * 课程标题
     */
    public String title = "";

    /**
     *
     * 课程介绍
     */
    public String intro = "";

    /**
     *
     * 老师个人简介，
     */
    public String tgIntro = "";

    /**
     *
     * 价格
     */
    public int costType = 0;
    /**
     * Tag 6, an int written after costType at tag 5 and always sent, zero included.
     */
    public int cost = 0;

    /**
     *
     * 课程封面
     */
    public String coverImg = "";

    /**
     *
     * 状态
     */
    public int status = 0;

    /**
     *
     * 课程小节数目
     */
    public int courseNum = 0;

    public String createTime = "";
    public String updateTime = "";
    public int courseFlag = 0;
    public String courseTags = "";
    public String description = "";
    public String courseImg = "";
    /**
     * Tag 16, an int kept apart from cost at tag 6; both are always written.
     */
    public int oldPrice = 0;
    public String extra = "";
    public int isRecommend = 0;
    public String courseDetailUrl = "";

    /**
     * Tag 20 and the only array field. It starts as null, unlike the strings, so a default
     * instance writes tags 0 to 19 and omits tag 20.
     */
    public String[] userRightAvatars = null;

    public CourseInfo() {
    }

    /**
     * Parameters follow tag order 0 to 20 and are stored as given, including a null array or null
     * strings, which writeTo then omits.
     */
    public CourseInfo(String id, String tgUpName, String title, String intro, String tgIntro, int costType, int cost, String coverImg, int status, int courseNum, String createTime, String updateTime, int courseFlag, String courseTags, String description, String courseImg, int oldPrice, String extra, int isRecommend, String courseDetailUrl, String[] userRightAvatars) {
        this.id = id;
        this.tgUpName = tgUpName;
        this.title = title;
        this.intro = intro;
        this.tgIntro = tgIntro;
        this.costType = costType;
        this.cost = cost;
        this.coverImg = coverImg;
        this.status = status;
        this.courseNum = courseNum;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.courseFlag = courseFlag;
        this.courseTags = courseTags;
        this.description = description;
        this.courseImg = courseImg;
        this.oldPrice = oldPrice;
        this.extra = extra;
        this.isRecommend = isRecommend;
        this.courseDetailUrl = courseDetailUrl;
        this.userRightAvatars = userRightAvatars;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.id = _is.readString(0, false);
        this.tgUpName = _is.readString(1, false);
        this.title = _is.readString(2, false);
        this.intro = _is.readString(3, false);
        this.tgIntro = _is.readString(4, false);
        // Int reads pass the field's current value with the tag, while string reads pass only the
        // tag.
        this.costType = _is.readInt(this.costType, 5, false);
        this.cost = _is.readInt(this.cost, 6, false);
        this.coverImg = _is.readString(7, false);
        this.status = _is.readInt(this.status, 8, false);
        this.courseNum = _is.readInt(this.courseNum, 9, false);
        this.createTime = _is.readString(10, false);
        this.updateTime = _is.readString(11, false);
        this.courseFlag = _is.readInt(this.courseFlag, 12, false);
        this.courseTags = _is.readString(13, false);
        this.description = _is.readString(14, false);
        this.courseImg = _is.readString(15, false);
        this.oldPrice = _is.readInt(this.oldPrice, 16, false);
        this.extra = _is.readString(17, false);
        this.isRecommend = _is.readInt(this.isRecommend, 18, false);
        this.courseDetailUrl = _is.readString(19, false);
        // Reads tag 20, passing the static cache_userRightAvatars declared below as the array
        // argument.
        this.userRightAvatars = _is.readStringArray(cache_userRightAvatars, 20, false);
        this._jce_double_precision_ = _is.endRead();
    }

    /**
     * Static, so every instance shares this one-element array. Its declaration after readFrom does
     * not matter, because static fields are set when the class initializes, before any instance
     * method runs.
     */
    static String[] cache_userRightAvatars = new String[1];

    static {
        // Sets the single element to an empty string, so the array passed to readStringArray holds
        // no null.
        cache_userRightAvatars[0] = "";
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // Each string field is written only when non-null; a null title, for instance, makes the
        // stream go from tag 1 straight to tag 3.
        if (this.id != null) {
            _os.writeString(this.id, 0);
        }
        if (this.tgUpName != null) {
            _os.writeString(this.tgUpName, 1);
        }
        if (this.title != null) {
            _os.writeString(this.title, 2);
        }
        if (this.intro != null) {
            _os.writeString(this.intro, 3);
        }
        if (this.tgIntro != null) {
            _os.writeString(this.tgIntro, 4);
        }
        _os.writeInt(this.costType, 5);
        _os.writeInt(this.cost, 6);
        if (this.coverImg != null) {
            _os.writeString(this.coverImg, 7);
        }
        _os.writeInt(this.status, 8);
        _os.writeInt(this.courseNum, 9);
        if (this.createTime != null) {
            _os.writeString(this.createTime, 10);
        }
        if (this.updateTime != null) {
            _os.writeString(this.updateTime, 11);
        }
        _os.writeInt(this.courseFlag, 12);
        if (this.courseTags != null) {
            _os.writeString(this.courseTags, 13);
        }
        if (this.description != null) {
            _os.writeString(this.description, 14);
        }
        if (this.courseImg != null) {
            _os.writeString(this.courseImg, 15);
        }
        _os.writeInt(this.oldPrice, 16);
        if (this.extra != null) {
            _os.writeString(this.extra, 17);
        }
        _os.writeInt(this.isRecommend, 18);
        if (this.courseDetailUrl != null) {
            _os.writeString(this.courseDetailUrl, 19);
        }
        // The array is written with writeArray but read back with readStringArray, both under tag
        // 20.
        if (this.userRightAvatars != null) {
            _os.writeArray(this.userRightAvatars, 20);
        }
        _os.endWrite();
    }
}
