/*
 * Describes one article, with identity, type, publish time, location, text, author, media, status,
 * counters, tags, comments and extra data, as a JCE struct of 19 fields on tags 0 to 18. readFrom
 * decodes the tags in ascending order into their fields, using the static cache_ prototypes to
 * tell the reader which struct, array or map shape to build, and writeTo emits the same tags,
 * skipping any reference field that is null. The no-argument constructor fills empty strings,
 * zeros and nulls, while the full constructor stores the caller's values as given.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * 文章
 */
public final class Article extends JceStruct {

    /**
     * 文章Id.
     */
    public String articleId;
    /**
     * 文章类型.
     */
    public int type;
    /**
     * 文章发布时间.
     */
    public long pubtime;
    /**
     * ip属地信息.
     */
    public IpInfo ipInfo;
    /**
     * 标题.
     */
    public String title;
    /**
     * 文章摘要.
     */
    public String summary;
    /**
     * 文章正文.
     */
    public String content;
    /**
     * 吧id.
     */
    public String barId;
    /**
     * 来源渠道.
     */
    public String fromChannel;
    /**
     * String array on tag 9; null by default and left out of the output until set.
     */
    public String[] right;
    /**
     * 用户信息.
     */
    public UserInfo userInfo;
    /**
     * 文章封面图.
     */
    public String[] coverImage;
    /**
     * 文章视频.
     */
    public String[] coverVideo;
    /**
     * 文章状态.
     */
    public int status;
    /**
     * 文章统计信息.
     */
    public CountInfo count;
    /**
     * 标签.
     */
    public Map<Integer, ArticleTag[]> tag;
    /**
     * 评论.
     */
    public Comment[] comments;
    /**
     * 扩展字段.
     */
    public Map<String, String> exData;
    /**
     * 跳转地址.
     */
    public String toUrl;

    /**
     * Strings default to empty and are still written; arrays, maps and nested structs default to
     * null and are omitted. A default Article therefore writes 10 tags (0, 1, 2, 4, 5, 6, 7, 8,
     * 13, 18) and skips the other 9.
     */
    public Article() {
        articleId = "";
        type = 0;
        pubtime = 0L;
        ipInfo = null;
        title = "";
        summary = "";
        content = "";
        barId = "";
        fromChannel = "";
        right = null;
        userInfo = null;
        coverImage = null;
        coverVideo = null;
        status = 0;
        count = null;
        tag = null;
        comments = null;
        exData = null;
        toUrl = "";
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.readBegin();
        articleId = jceInputStream.readString(0, false);
        type = jceInputStream.readInt(type, 1, false);
        pubtime = jceInputStream.readLong(pubtime, 2, false);
        ipInfo = (IpInfo) jceInputStream.readStruct(cache_ipInfo, 3, false);
        title = jceInputStream.readString(4, false);
        summary = jceInputStream.readString(5, false);
        content = jceInputStream.readString(6, false);
        barId = jceInputStream.readString(7, false);
        fromChannel = jceInputStream.readString(8, false);
        right = jceInputStream.readStringArray(cache_right, 9, false);
        userInfo = (UserInfo) jceInputStream.readStruct(cache_userInfo, 10, false);
        coverImage = jceInputStream.readStringArray(cache_coverImage, 11, false);
        coverVideo = jceInputStream.readStringArray(cache_coverVideo, 12, false);
        status = jceInputStream.readInt(status, 13, false);
        count = (CountInfo) jceInputStream.readStruct(cache_count, 14, false);
        // tag maps integer keys to arrays of ArticleTag; cache_tag supplies both the key type and
        // the array's element type.
        tag = jceInputStream.readMap(cache_tag, 15, false);
        // comments are decoded as an array of Comment structs, each built from the type of the
        // cache_comments prototype.
        comments = jceInputStream.readStructArray(cache_comments, 16, false);
        exData = jceInputStream.readMap(cache_exData, 17, false);
        toUrl = jceInputStream.readString(18, false);
        _jce_double_precision_ = jceInputStream.readEnd();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.writeBegin(_jce_double_precision_);
        if (articleId != null) {
            jceOutputStream.writeString(articleId, 0);
        }
        // type, pubtime and status are primitives and always written, so their tags are present
        // even when the value is zero.
        jceOutputStream.writeInt(type, 1);
        jceOutputStream.writeLong(pubtime, 2);
        if (ipInfo != null) {
            jceOutputStream.writeStruct(ipInfo, 3);
        }
        if (title != null) {
            jceOutputStream.writeString(title, 4);
        }
        if (summary != null) {
            jceOutputStream.writeString(summary, 5);
        }
        if (content != null) {
            jceOutputStream.writeString(content, 6);
        }
        if (barId != null) {
            jceOutputStream.writeString(barId, 7);
        }
        if (fromChannel != null) {
            jceOutputStream.writeString(fromChannel, 8);
        }
        if (right != null) {
            jceOutputStream.writeArray(right, 9);
        }
        if (userInfo != null) {
            jceOutputStream.writeStruct(userInfo, 10);
        }
        if (coverImage != null) {
            jceOutputStream.writeArray(coverImage, 11);
        }
        if (coverVideo != null) {
            jceOutputStream.writeArray(coverVideo, 12);
        }
        jceOutputStream.writeInt(status, 13);
        if (count != null) {
            jceOutputStream.writeStruct(count, 14);
        }
        if (tag != null) {
            jceOutputStream.writeMap(tag, 15);
        }
        if (comments != null) {
            jceOutputStream.writeArray(comments, 16);
        }
        if (exData != null) {
            jceOutputStream.writeMap(exData, 17);
        }
        if (toUrl != null) {
            jceOutputStream.writeString(toUrl, 18);
        }
        jceOutputStream.writeEnd();
    }

    /**
     * Stores every argument as given, with no copying, so arrays and maps stay shared with the
     * caller; null arguments make writeTo skip their tags.
     */
    public Article(String articleId, int type, long pubtime, IpInfo ipInfo, String title, String summary, String content, String barId, String fromChannel, String[] right, UserInfo userInfo, String[] coverImage, String[] coverVideo, int status, CountInfo count, Map<Integer, ArticleTag[]> tag, Comment[] comments, Map<String, String> exData, String toUrl) {
        super();
        this.articleId = articleId;
        this.type = type;
        this.pubtime = pubtime;
        this.ipInfo = ipInfo;
        this.title = title;
        this.summary = summary;
        this.content = content;
        this.barId = barId;
        this.fromChannel = fromChannel;
        this.right = right;
        this.userInfo = userInfo;
        this.coverImage = coverImage;
        this.coverVideo = coverVideo;
        this.status = status;
        this.count = count;
        this.tag = tag;
        this.comments = comments;
        this.exData = exData;
        this.toUrl = toUrl;
    }

    static int cache_type;
    /**
     * Initialized here instead of in the static block; static initializers run in source order, so
     * it exists before the block below runs.
     */
    static IpInfo cache_ipInfo = new IpInfo();
    static String[] cache_right;
    static UserInfo cache_userInfo;
    static String[] cache_coverImage;
    static String[] cache_coverVideo;
    static int cache_status;
    static CountInfo cache_count;
    static Map<Integer, ArticleTag[]> cache_tag;
    static Comment[] cache_comments;
    static Map<String, String> cache_exData;

    static {
        cache_right = new String[1];
        cache_right[0] = "";
        cache_userInfo = new UserInfo();
        cache_coverImage = new String[1];
        cache_coverImage[0] = "";
        cache_coverVideo = new String[1];
        cache_coverVideo[0] = "";
        cache_status = 0;
        cache_count = new CountInfo();
        cache_tag = new HashMap<Integer, ArticleTag[]>();
        ArticleTag[] tags = new ArticleTag[1];
        tags[0] = new ArticleTag();
        cache_tag.put(0, tags);
        cache_comments = new Comment[1];
        cache_comments[0] = new Comment();
        cache_exData = new HashMap<String, String>();
        cache_exData.put("", "");
    }
}
