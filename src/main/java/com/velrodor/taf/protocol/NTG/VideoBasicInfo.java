/*
 * Holds the basic record of one video and serializes it over tags 0 to 26 through JceStruct's
 * writeTo and readFrom. Its field set, tag numbers and types match VideoAndCourse's tags 0 to 26,
 * and VideoDetail embeds an instance at its tag 0. Writes skip null references but always emit
 * ints. Reads walk the tags in ascending order and take array samples from class-wide one-element
 * arrays built in the static blocks.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 视频基本信息
 */
public final class VideoBasicInfo extends JceStruct {

    /**
     * Shared by every instance; readFrom passes it with tag 7 in place of the instance's own
     * platformIds.
     */
    static int[] cachePlatformIds;

    static int[] cachePlatformTypes;

    static String[] cacheMnlist;

    static int[] cacheHomeTypes;

    static int[] cacheTagIds;

    /**
     * The only sample with a non-primitive element: a default Stock created once at class load.
     */
    static Stock[] cacheRelateStock;

    // ID
    public int id;

    // 视频标题
    public String title;

    // 视频链接
    public String url;

    // 封面图片
    public String coverImg;

    // 开播时间
    public String liveStartTime;

    // 结束时间
    public String liveEndTime;

    // 老师ID
    public int teacherId;

    // 平台ID
    public int[] platformIds;

    // 简介
    public String intro;

    public int status;

    public int videoType;

    // 创建者
    public String creator;

    // 创建时间
    public String createTime;

    // 更新时间
    public String updateTime;

    // 视频所在平台类型
    public int[] platformTypes;

    public String[] mnlist;

    public int chargeType;

    public int chargeGoodsId;

    public String detailUrl;

    public int[] homeTypes;

    public int[] tagIds;

    public int isPush;

    public int isView;

    public int viewSecond;

    public Stock[] relateStock;

    // 上推荐时间
    public String recommendTime;

    /**
     * Declared after recommendTime yet carried at tag 25, one before recommendTime's tag 26,
     * matching the constructor's parameter order. The default constructor never assigns it, so it
     * starts at Java's implicit 0.
     */
    public int isRecommend;

    /**
     * Leaves the six array fields null, so a fresh instance writes tags 0 to 6, 8 to 13, 16 to 18,
     * 21 to 23, 25 and 26, and omits 7, 14, 15, 19, 20 and 24.
     */
    public VideoBasicInfo() {
        id = 0;
        title = "";
        url = "";
        coverImg = "";
        liveStartTime = "";
        liveEndTime = "";
        teacherId = 0;


        intro = "";
        status = 0;
        videoType = 0;
        creator = "";
        createTime = "";
        updateTime = "";

        chargeType = 0;
        chargeGoodsId = 0;
        detailUrl = "";

        isPush = 0;
        isView = 0;
        viewSecond = 0;
        recommendTime = "";
    }

    /**
     * Keeps the passed array and string references exactly as given, with no copying or null
     * checks.
     */
    public VideoBasicInfo(int id, String title, String url, String coverImg, String liveStartTime, String liveEndTime,
                          int teacherId, int[] platformIds, String intro, int status, int videoType, String creator,
                          String createTime, String updateTime, int[] platformTypes, String[] mnlist, int chargeType, int chargeGoodsId,
                          String detailUrl, int[] homeTypes, int[] tagIds, int isPush, int isView, int viewSecond, Stock[] relateStock, int isRecommend, String recommendTime) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.coverImg = coverImg;
        this.liveStartTime = liveStartTime;
        this.liveEndTime = liveEndTime;
        this.teacherId = teacherId;
        this.platformIds = platformIds;
        this.intro = intro;
        this.status = status;
        this.videoType = videoType;
        this.creator = creator;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.platformTypes = platformTypes;
        this.mnlist = mnlist;
        this.chargeType = chargeType;
        this.chargeGoodsId = chargeGoodsId;
        this.detailUrl = detailUrl;
        this.homeTypes = homeTypes;
        this.tagIds = tagIds;
        this.isPush = isPush;
        this.isView = isView;
        this.viewSecond = viewSecond;
        this.relateStock = relateStock;
        this.isRecommend = isRecommend;
        this.recommendTime = recommendTime;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The precision is set on the stream first and endWrite is called last, matching startRead
        // and the closing getDoublePrecision in readFrom.
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(id, 0);
        if (null != title) {
            _os.writeString(title, 1);
        }
        if (null != url) {
            _os.writeString(url, 2);
        }
        if (null != coverImg) {
            _os.writeString(coverImg, 3);
        }
        if (null != liveStartTime) {
            _os.writeString(liveStartTime, 4);
        }
        if (null != liveEndTime) {
            _os.writeString(liveEndTime, 5);
        }
        _os.writeInt(teacherId, 6);
        if (null != platformIds) {
            _os.writeIntArray(platformIds, 7);
        }
        if (null != intro) {
            _os.writeString(intro, 8);
        }
        _os.writeInt(status, 9);
        _os.writeInt(videoType, 10);
        if (null != creator) {
            _os.writeString(creator, 11);
        }
        if (null != createTime) {
            _os.writeString(createTime, 12);
        }
        if (null != updateTime) {
            _os.writeString(updateTime, 13);
        }
        if (null != platformTypes) {
            _os.writeIntArray(platformTypes, 14);
        }
        if (null != mnlist) {
            _os.writeArray(mnlist, 15);
        }
        _os.writeInt(chargeType, 16);
        _os.writeInt(chargeGoodsId, 17);
        if (null != detailUrl) {
            _os.writeString(detailUrl, 18);
        }
        if (null != homeTypes) {
            _os.writeIntArray(homeTypes, 19);
        }
        if (null != tagIds) {
            _os.writeIntArray(tagIds, 20);
        }
        _os.writeInt(isPush, 21);
        _os.writeInt(isView, 22);
        _os.writeInt(viewSecond, 23);
        if (null != relateStock) {
            _os.writeArray(relateStock, 24);
        }
        // Tag 25 is written before tag 26 by tag number, not by field declaration order; keep the
        // numbers if the fields are rearranged.
        _os.writeInt(isRecommend, 25);
        if (null != recommendTime) {
            _os.writeString(recommendTime, 26);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Reads in the same ascending tag order as writeTo, each with false as the last argument.
        // Int reads also pass the current field value, so a default instance passes 0 for every
        // int.
        _is.startRead();
        id = _is.readInt(this.id, 0, false);
        title = _is.readString(1, false);
        url = _is.readString(2, false);
        coverImg = _is.readString(3, false);
        liveStartTime = _is.readString(4, false);

        liveEndTime = _is.readString(5, false);
        teacherId = _is.readInt(this.teacherId, 6, false);
        platformIds = _is.readIntArray(cachePlatformIds, 7, false);
        intro = _is.readString(8, false);
        status = _is.readInt(this.status, 9, false);
        videoType = _is.readInt(this.videoType, 10, false);
        creator = _is.readString(11, false);
        createTime = _is.readString(12, false);

        updateTime = _is.readString(13, false);
        platformTypes = _is.readIntArray(cachePlatformTypes, 14, false);
        mnlist = _is.readStringArray(cacheMnlist, 15, false);
        chargeType = _is.readInt(this.chargeType, 16, false);
        chargeGoodsId = _is.readInt(this.chargeGoodsId, 17, false);
        detailUrl = _is.readString(18, false);

        homeTypes = _is.readIntArray(cacheHomeTypes, 19, false);
        tagIds = _is.readIntArray(cacheTagIds, 20, false);
        isPush = _is.readInt(this.isPush, 21, false);
        isView = _is.readInt(this.isView, 22, false);
        viewSecond = _is.readInt(this.viewSecond, 23, false);
        // relateStock is read against the shared one-element Stock sample at tag 24.
        relateStock = _is.readArray(cacheRelateStock, 24, false);
        isRecommend = _is.readInt(this.isRecommend, 25, false);
        recommendTime = _is.readString(26, false);
        // Stores the stream's precision back so that the next writeTo of this object sets the same
        // value.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    /**
     * Writes nothing into the builder at any level.
     */
    @Override
    public void display(StringBuilder _os, int _level) {
    }

    static {
        // Builds the samples once at class load: each int array holds a single 0, the String array
        // a single empty string, and the Stock array one new Stock.
        cachePlatformIds = new int[1];
        cachePlatformIds[0] = 0;
    }

    static {
        cachePlatformTypes = new int[1];
        cachePlatformTypes[0] = 0;
    }

    static {
        cacheMnlist = new String[1];
        cacheMnlist[0] = "";
    }

    static {
        cacheHomeTypes = new int[1];
        cacheHomeTypes[0] = 0;
    }

    static {
        cacheTagIds = new int[1];
        cacheTagIds[0] = 0;
    }

    static {
        cacheRelateStock = new Stock[1];
        cacheRelateStock[0] = new Stock();
    }
}
