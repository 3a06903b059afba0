/*
 * Carries one news item of 22 fields and serializes it in the JCE tagged format, from tag 0 for
 * newsId up to tag 21 for page. readFrom and writeTo walk the same tag list in rising order, so a
 * field's tag must be changed in both. Tags 0 to 4 are required when reading and are written
 * without a null check, so an instance that is sent out needs newsId, title and source set to
 * non-null strings. The static imageUrlCache is shared by all instances and is passed to the
 * reader for the string array at tag 10.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class NnTouTiao extends JceStruct {

    public String newsId = "";
    public String title = "";
    public String source = "";
    public long timestamp = 0L;
    public int listType = 0;
    public String summary = "";
    public String toUrl = "";
    /**
     * Starts at 1 rather than 0 like the other ints, and readFrom passes the current value into
     * readInt, so a freshly built instance carries 1 into the read.
     */
    public int status = 1;
    public int contentLength = 0;
    public int stationId = 0;
    public String[] imageUrl = null;
    public int newsType = 0;
    public int categoryId = 0;
    public long updateTime = 0L;
    public String originId = "";
    public String author = "";
    public int sourceStatus = 0;
    public String questioner = "";
    public String avatar = "";
    public long crawlTime = 0L;
    public String introduction = "";
    public int page = 0;


    public NnTouTiao() {

    }

    @Override
    public void display(StringBuilder sb, int level) {

    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // Tags 0 to 4 are read with the required flag set; the remaining tags are optional.
        newsId = jceInputStream.readString(0, true);
        title = jceInputStream.readString(1, true);
        source = jceInputStream.readString(2, true);
        timestamp = jceInputStream.readLong(timestamp, 3, true);
        listType = jceInputStream.readInt(listType, 4, true);
        summary = jceInputStream.readString(5, false);
        toUrl = jceInputStream.readString(6, false);
        status = jceInputStream.readInt(status, 7, false);
        contentLength = jceInputStream.readInt(contentLength, 8, false);
        stationId = jceInputStream.readInt(stationId, 9, false);
        // The shared static array is passed here, not the current imageUrl, so the field's
        // previous value plays no part in the read.
        imageUrl = jceInputStream.readStringArray(imageUrlCache, 10, false);
        newsType = jceInputStream.readInt(newsType, 11, false);
        categoryId = jceInputStream.readInt(categoryId, 12, false);
        updateTime = jceInputStream.readLong(updateTime, 13, false);
        originId = jceInputStream.readString(14, false);
        author = jceInputStream.readString(15, false);
        sourceStatus = jceInputStream.readInt(sourceStatus, 16, false);
        questioner = jceInputStream.readString(17, false);
        avatar = jceInputStream.readString(18, false);
        crawlTime = jceInputStream.readLong(crawlTime, 19, false);
        introduction = jceInputStream.readString(20, false);
        page = jceInputStream.readInt(page, 21, false);
        _jce_double_precision_ = jceInputStream.readDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(_jce_double_precision_);
        // The first five tags are written without a null check, matching their required flag in
        // readFrom; a null String here is handed to writeString as is.
        jceOutputStream.writeString(newsId, 0);
        jceOutputStream.writeString(title, 1);
        jceOutputStream.writeString(source, 2);
        jceOutputStream.writeLong(timestamp, 3);
        jceOutputStream.writeInt(listType, 4);
        if (null != summary) {
            jceOutputStream.writeString(summary, 5);
        }
        if (null != toUrl) {
            jceOutputStream.writeString(toUrl, 6);
        }
        jceOutputStream.writeInt(status, 7);
        jceOutputStream.writeInt(contentLength, 8);
        jceOutputStream.writeInt(stationId, 9);
        // A null imageUrl leaves tag 10 out of the output, so a reader sees the tag as absent
        // rather than as an empty array.
        if (null != imageUrl) {
            jceOutputStream.writeArray(imageUrl, 10);
        }
        jceOutputStream.writeInt(newsType, 11);
        jceOutputStream.writeInt(categoryId, 12);
        jceOutputStream.writeLong(updateTime, 13);
        if (null != originId) {
            jceOutputStream.writeString(originId, 14);
        }
        if (null != author) {
            jceOutputStream.writeString(author, 15);
        }
        jceOutputStream.writeInt(sourceStatus, 16);
        if (null != questioner) {
            jceOutputStream.writeString(questioner, 17);
        }
        if (null != avatar) {
            jceOutputStream.writeString(avatar, 18);
        }
        jceOutputStream.writeLong(crawlTime, 19);
        if (null != introduction) {
            jceOutputStream.writeString(introduction, 20);
        }
        jceOutputStream.writeInt(page, 21);
        jceOutputStream.endWrite();
    }


    /**
     * Assigns each argument directly, with no null checks and no copying, so the caller's imageUrl
     * array is the same array this instance holds.
     */
    public NnTouTiao(String newsId, String title, String source, long timestamp, int listType, String summary,
            String toUrl, int status, int contentLength, int stationId, String[] imageUrl, int newsType, int categoryId,
            long updateTime, String originId, String author, int sourceStatus, String questioner, String avatar,
            long crawlTime, String introduction, int page) {
        this.newsId = newsId;
        this.title = title;
        this.source = source;
        this.timestamp = timestamp;
        this.listType = listType;
        this.summary = summary;
        this.toUrl = toUrl;
        this.status = status;
        this.contentLength = contentLength;
        this.stationId = stationId;
        this.imageUrl = imageUrl;
        this.newsType = newsType;
        this.categoryId = categoryId;
        this.updateTime = updateTime;
        this.originId = originId;
        this.author = author;
        this.sourceStatus = sourceStatus;
        this.questioner = questioner;
        this.avatar = avatar;
        this.crawlTime = crawlTime;
        this.introduction = introduction;
        this.page = page;
    }

    /**
     * Shared by every instance and set once in the static block below; readFrom hands it to
     * readStringArray for tag 10.
     */
    static String[] imageUrlCache;

    static {
        // One element, set to an empty string, so the array passed to readStringArray is never
        // empty.
        imageUrlCache = new String[1];
        imageUrlCache[0] = "";
    }
}
