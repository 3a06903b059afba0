/*
 * Serialises a news entry as fifteen tags, 0 to 14, mixing strings, ints, a long timestamp and a
 * string array. readFrom reads every tag as optional into the matching field. writeTo writes the
 * tags in the same ascending order, skipping each string and the image array when null but always
 * writing the long and the ints.
 */
package com.velrodor.taf.protocol.News;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The common part of a news entry: id, title, source, time, the page it opens and its images.
 */
public final class NewsBaseInfo extends JceStruct {

    /**
     * One-element string template passed to the reader for tag 13. It is static and shared by all
     * NewsBaseInfo objects.
     */
    static String[] cache_imageUrl = new String[]{""};

    public String newsId = "";
    public String title = "";
    public String source = "";
    /**
     * The timestamp is the only long here, so tag 3 goes through the long overloads of read and
     * write. The code neither converts nor checks its value.
     */
    public long timestamp = 0;
    public int listType = 0;
    public String summary = "";
    public String introduction = "";
    public String toUrl = "";
    public String avatar = "";
    public String author = "";
    public int newsType = 0;
    public int page = 0;
    public int stationId = 0;
    /**
     * The only reference field that starts null, so a fresh NewsBaseInfo omits tag 13 on write
     * while every string tag is sent.
     */
    public String[] imageUrl = null;
    public int sourceStatus = 0;

    public NewsBaseInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.newsId = is.readString(0, false);
        this.title = is.readString(1, false);
        this.source = is.readString(2, false);
        this.timestamp = is.read(this.timestamp, 3, false);
        this.listType = is.read(this.listType, 4, false);
        this.summary = is.readString(5, false);
        this.introduction = is.readString(6, false);
        this.toUrl = is.readString(7, false);
        this.avatar = is.readString(8, false);
        this.author = is.readString(9, false);
        this.newsType = is.read(this.newsType, 10, false);
        this.page = is.read(this.page, 11, false);
        this.stationId = is.read(this.stationId, 12, false);
        this.imageUrl = is.read(cache_imageUrl, 13, false);
        this.sourceStatus = is.read(this.sourceStatus, 14, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.newsId != null) {
            os.write(this.newsId, 0);
        }
        if (this.title != null) {
            os.write(this.title, 1);
        }
        if (this.source != null) {
            os.write(this.source, 2);
        }
        os.write(this.timestamp, 3);
        os.write(this.listType, 4);
        if (this.summary != null) {
            os.write(this.summary, 5);
        }
        if (this.introduction != null) {
            os.write(this.introduction, 6);
        }
        if (this.toUrl != null) {
            os.write(this.toUrl, 7);
        }
        if (this.avatar != null) {
            os.write(this.avatar, 8);
        }
        if (this.author != null) {
            os.write(this.author, 9);
        }
        os.write(this.newsType, 10);
        os.write(this.page, 11);
        os.write(this.stationId, 12);
        if (this.imageUrl != null) {
            os.write(this.imageUrl, 13);
        }
        // sourceStatus holds the highest tag. A new field would need a fresh tag number, the same
        // in readFrom and writeTo, to leave the existing numbering intact.
        os.write(this.sourceStatus, 14);
        os.endWrite();
    }
}
