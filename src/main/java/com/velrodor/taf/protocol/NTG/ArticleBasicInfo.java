/*
 * Carries one article's basic record: 32 fields of text, numbers, a cost, a nested VideoInfo, a
 * string array img and related Stock entries, at tags 0 through 31 in declaration order. readFrom
 * fills every field from its tag and writeTo emits them in the same order, so a new field needs a
 * tag unused by the others in both methods. Nested and array fields are read through static
 * samples built once at class load. cost is the only floating-point field, and the precision flag
 * read from the stream is carried back into writeTo.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class ArticleBasicInfo extends JceStruct {

    /**
     * Integer and double fields default to zero and strings to empty; only videoInfo, img and
     * relateStock start null.
     */
    public int id = 0;
    public String tgId = "";
    public String title = "";
    public String content = "";
    public String summary = "";
    public int type = 0;
    public double cost = 0.0;
    public String createTime = "";
    public String updateTime = "";
    public String publishTime = "";
    public int status = 0;
    public String tagType = "";
    public int riskLevel = 0;
    public String description = "";
    public String extra = "";
    public String marketingWord = "";
    public String audioMessage = "";
    public String adContent = "";
    public VideoInfo videoInfo = null;
    public String[] img = null;
    public String extraInfo = "";
    public String tgUpName = "";
    public int isPush = 0;
    public String cronTime = "";
    public Stock[] relateStock = null;
    public String coverImg = "";
    public String adContentForIOS = "";
    public String serviceType = "";
    public String tagTypeName = "";
    public String serviceTypeName = "";
    public String syncWeChat = "";
    public String rightType = "";

    public ArticleBasicInfo() {
    }

    /**
     * Takes all 32 values in tag order and stores them without checks, so any null reference
     * passed here is later left out by writeTo.
     */
    public ArticleBasicInfo(int id, String tgId, String title, String content, String summary, int type, double cost, String createTime, String updateTime, String publishTime, int status, String tagType, int riskLevel, String description, String extra, String marketingWord, String audioMessage, String adContent, VideoInfo videoInfo, String[] img, String extraInfo, String tgUpName, int isPush, String cronTime, Stock[] relateStock, String coverImg, String adContentForIOS, String serviceType, String tagTypeName, String serviceTypeName, String syncWeChat, String rightType) {
        this.id = id;
        this.tgId = tgId;
        this.title = title;
        this.content = content;
        this.summary = summary;
        this.type = type;
        this.cost = cost;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.publishTime = publishTime;
        this.status = status;
        this.tagType = tagType;
        this.riskLevel = riskLevel;
        this.description = description;
        this.extra = extra;
        this.marketingWord = marketingWord;
        this.audioMessage = audioMessage;
        this.adContent = adContent;
        this.videoInfo = videoInfo;
        this.img = img;
        this.extraInfo = extraInfo;
        this.tgUpName = tgUpName;
        this.isPush = isPush;
        this.cronTime = cronTime;
        this.relateStock = relateStock;
        this.coverImg = coverImg;
        this.adContentForIOS = adContentForIOS;
        this.serviceType = serviceType;
        this.tagTypeName = tagTypeName;
        this.serviceTypeName = serviceTypeName;
        this.syncWeChat = syncWeChat;
        this.rightType = rightType;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Numeric reads pass the field's current value before the tag, so a fresh instance
        // supplies 0 for id, type, status, riskLevel and isPush and 0.0 for cost.
        this.id = _is.readInt(this.id, 0, false);
        this.tgId = _is.readString(1, false);
        this.title = _is.readString(2, false);
        this.content = _is.readString(3, false);
        this.summary = _is.readString(4, false);
        this.type = _is.readInt(this.type, 5, false);
        // cost is read with readDouble and written with writeDouble at the same tag 6; it is the
        // only double field here.
        this.cost = _is.readDouble(this.cost, 6, false);
        this.createTime = _is.readString(7, false);
        this.updateTime = _is.readString(8, false);
        this.publishTime = _is.readString(9, false);
        this.status = _is.readInt(this.status, 10, false);
        this.tagType = _is.readString(11, false);
        this.riskLevel = _is.readInt(this.riskLevel, 12, false);
        this.description = _is.readString(13, false);
        this.extra = _is.readString(14, false);
        this.marketingWord = _is.readString(15, false);
        this.audioMessage = _is.readString(16, false);
        this.adContent = _is.readString(17, false);
        // The value readStruct returns is cast to VideoInfo, with the static cache_videoInfo
        // passed as the sample.
        this.videoInfo = (VideoInfo) _is.readStruct(cache_videoInfo, 18, false);
        // img is read with readStringArray against a one-element String sample, while writeTo
        // sends it with writeArray at the same tag 19.
        this.img = _is.readStringArray(cache_img, 19, false);
        this.extraInfo = _is.readString(20, false);
        this.tgUpName = _is.readString(21, false);
        this.isPush = _is.readInt(this.isPush, 22, false);
        this.cronTime = _is.readString(23, false);
        // relateStock is read against a one-element Stock sample array, and the returned array
        // replaces the field.
        this.relateStock = _is.readArray(cache_relateStock, 24, false);
        this.coverImg = _is.readString(25, false);
        this.adContentForIOS = _is.readString(26, false);
        this.serviceType = _is.readString(27, false);
        this.tagTypeName = _is.readString(28, false);
        this.serviceTypeName = _is.readString(29, false);
        this.syncWeChat = _is.readString(30, false);
        this.rightType = _is.readString(31, false);
        // Keeps the precision setting read from the stream, so writeTo on this same object sets it
        // back before writing.
        _jce_double_precision_ = _is.isDoublePrecision();
    }

    /**
     * Shared by every readFrom call on any instance; this sample and the two array samples below
     * are all created once during class loading.
     */
    static VideoInfo cache_videoInfo = new VideoInfo();

    static String[] cache_img;

    static {
        // Holds a single element so readStringArray receives a String array sample.
        cache_img = new String[1];
        cache_img[0] = "";
    }

    static Stock[] cache_relateStock;

    static {
        // Holds a single default Stock as the element sample for relateStock.
        cache_relateStock = new Stock[1];
        cache_relateStock[0] = new Stock();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The precision flag is set before the first write, ahead of the writeDouble for cost at
        // tag 6.
        _os.setDoublePrecision(_jce_double_precision_);
        // Numeric fields (id, type, cost, status, riskLevel and isPush) are always written, even
        // at zero; only reference fields can be skipped.
        _os.writeInt(this.id, 0);
        if (this.tgId != null) {
            _os.writeString(this.tgId, 1);
        }
        if (this.title != null) {
            _os.writeString(this.title, 2);
        }
        if (this.content != null) {
            _os.writeString(this.content, 3);
        }
        if (this.summary != null) {
            _os.writeString(this.summary, 4);
        }
        _os.writeInt(this.type, 5);
        _os.writeDouble(this.cost, 6);
        if (this.createTime != null) {
            _os.writeString(this.createTime, 7);
        }
        if (this.updateTime != null) {
            _os.writeString(this.updateTime, 8);
        }
        if (this.publishTime != null) {
            _os.writeString(this.publishTime, 9);
        }
        _os.writeInt(this.status, 10);
        if (this.tagType != null) {
            _os.writeString(this.tagType, 11);
        }
        _os.writeInt(this.riskLevel, 12);
        if (this.description != null) {
            _os.writeString(this.description, 13);
        }
        if (this.extra != null) {
            _os.writeString(this.extra, 14);
        }
        if (this.marketingWord != null) {
            _os.writeString(this.marketingWord, 15);
        }
        if (this.audioMessage != null) {
            _os.writeString(this.audioMessage, 16);
        }
        if (this.adContent != null) {
            _os.writeString(this.adContent, 17);
        }
        // videoInfo, img and relateStock start null, so a default instance writes 29 of the 32
        // tags and leaves out 18, 19 and 24.
        if (this.videoInfo != null) {
            _os.writeStruct(this.videoInfo, 18);
        }
        if (this.img != null) {
            _os.writeArray(this.img, 19);
        }
        if (this.extraInfo != null) {
            _os.writeString(this.extraInfo, 20);
        }
        if (this.tgUpName != null) {
            _os.writeString(this.tgUpName, 21);
        }
        _os.writeInt(this.isPush, 22);
        if (this.cronTime != null) {
            _os.writeString(this.cronTime, 23);
        }
        if (this.relateStock != null) {
            _os.writeArray(this.relateStock, 24);
        }
        if (this.coverImg != null) {
            _os.writeString(this.coverImg, 25);
        }
        if (this.adContentForIOS != null) {
            _os.writeString(this.adContentForIOS, 26);
        }
        if (this.serviceType != null) {
            _os.writeString(this.serviceType, 27);
        }
        if (this.tagTypeName != null) {
            _os.writeString(this.tagTypeName, 28);
        }
        if (this.serviceTypeName != null) {
            _os.writeString(this.serviceTypeName, 29);
        }
        if (this.syncWeChat != null) {
            _os.writeString(this.syncWeChat, 30);
        }
        if (this.rightType != null) {
            _os.writeString(this.rightType, 31);
        }
        // Closes the struct after tag 31, so any field added later must be written before this
        // call.
        _os.endWrite();
    }
}
