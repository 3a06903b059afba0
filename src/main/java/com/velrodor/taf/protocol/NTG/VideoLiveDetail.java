/*
 * Wraps a VideoLive record with its TgInfo and TgDetail structs, a set of int counters and flags,
 * and a detail URL, mapped to JCE tags 0 to 11. readFrom decodes the three nested structs through
 * the static prototypes, and writeTo writes the same tags in the same ascending order, skipping
 * any reference field that is null. Reading tag 1 therefore follows VideoLive's own tag layout
 * nested inside this one.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class VideoLiveDetail extends JceStruct {
    /**
     * The three static prototypes are created when the class loads and only tell readStruct which
     * type to build for tags 0, 1 and 8.
     */
    static TgInfo cache_tgInfo = new TgInfo();
    static VideoLive cache_videoLive = new VideoLive();
    static TgDetail cache_tgDetail = new TgDetail();
    public TgInfo tgInfo = null;
    public VideoLive videoLive = null;
    public int readCount = 0;
    public int favCount = 0;
    public int rewardCount = 0;
    public int shareCount = 0;
    public int commentCount = 0;
    public int favStatus = 0;
    public TgDetail tgDetail = null;
    public int collectStatus = 0;
    public int isRecommend = 0;
    public String detailUrl = "";

    public VideoLiveDetail() {
    }

    /**
     * Assigns every argument as given, with no null checks; the nested structs are stored as the
     * caller's objects.
     */
    public VideoLiveDetail(TgInfo tgInfo, VideoLive videoLive, int readCount, int favCount, int rewardCount, int shareCount, int commentCount, int favStatus, TgDetail tgDetail, int collectStatus, int isRecommend, String detailUrl) {
        this.tgInfo = tgInfo;
        this.videoLive = videoLive;
        this.readCount = readCount;
        this.favCount = favCount;
        this.rewardCount = rewardCount;
        this.shareCount = shareCount;
        this.commentCount = commentCount;
        this.favStatus = favStatus;
        this.tgDetail = tgDetail;
        this.collectStatus = collectStatus;
        this.isRecommend = isRecommend;
        this.detailUrl = detailUrl;
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.tgInfo = (TgInfo) reader.readStruct(cache_tgInfo, 0, false);
        this.videoLive = (VideoLive) reader.readStruct(cache_videoLive, 1, false);
        // With required false, a missing int tag leaves the field at its current value, so on a
        // new object readCount through isRecommend fall back to 0.
        this.readCount = reader.readInt(this.readCount, 2, false);
        this.favCount = reader.readInt(this.favCount, 3, false);
        this.rewardCount = reader.readInt(this.rewardCount, 4, false);
        this.shareCount = reader.readInt(this.shareCount, 5, false);
        this.commentCount = reader.readInt(this.commentCount, 6, false);
        this.favStatus = reader.readInt(this.favStatus, 7, false);
        this.tgDetail = (TgDetail) reader.readStruct(cache_tgDetail, 8, false);
        this.collectStatus = reader.readInt(this.collectStatus, 9, false);
        this.isRecommend = reader.readInt(this.isRecommend, 10, false);
        this.detailUrl = reader.readString(11, false);
        // Keeps the stream's precision flag so writeTo later sets the writer to it before anything
        // is written.
        this._jce_double_precision_ = reader.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        TgInfo tgInfo = this.tgInfo;
        // Each nested struct goes out as a whole sub-struct under its tag; a null tgInfo,
        // videoLive or tgDetail omits that tag rather than writing an empty struct.
        if (tgInfo != null) {
            writer.writeStruct(tgInfo, 0);
        }
        VideoLive videoLive = this.videoLive;
        if (videoLive != null) {
            writer.writeStruct(videoLive, 1);
        }
        // The counters and status ints are always written, even when 0, unlike the reference
        // fields.
        writer.writeInt(this.readCount, 2);
        writer.writeInt(this.favCount, 3);
        writer.writeInt(this.rewardCount, 4);
        writer.writeInt(this.shareCount, 5);
        writer.writeInt(this.commentCount, 6);
        writer.writeInt(this.favStatus, 7);
        TgDetail tgDetail = this.tgDetail;
        if (tgDetail != null) {
            writer.writeStruct(tgDetail, 8);
        }
        writer.writeInt(this.collectStatus, 9);
        writer.writeInt(this.isRecommend, 10);
        String detailUrl = this.detailUrl;
        if (detailUrl != null) {
            writer.writeString(detailUrl, 11);
        }
        writer.endWrite();
    }
}
