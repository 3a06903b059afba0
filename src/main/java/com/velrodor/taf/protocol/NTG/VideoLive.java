/*
 * Holds one video or live-broadcast record and converts it to and from tagged JCE form. readFrom
 * fills each field from tags 0 to 10 and 12 to 16 of a JceInputStream, and writeTo emits the same
 * fields under the same tags to a JceOutputStream. The two static cache fields are shared by all
 * instances and only act as type templates for the array read and the nested-struct read. Tag 11
 * is used by neither method, so a tag change on one side must be made on the other or that field
 * stops round-tripping.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class VideoLive extends JceStruct {
    /**
     * Template handed to readStringArray for tag 4; the static block gives it a single
     * empty-string element before any read can run.
     */
    static String[] cache_img;
    /**
     * Shared prototype passed to readStruct to name the type read at tag 15; no method of this
     * class assigns it to an instance field.
     */
    static CriterionOrderInfo cache_criterionOrderInfo;
    public String id = "";
    public String userId = "";
    public String title = "";
    public String url = "";
    public String[] img = null;
    public String extra = "";
    public int status = 0;
    public int isPush = 0;
    public String createTime = "";
    public String updateTime = "";
    /**
     * Starts at 1 rather than 0, and readFrom passes the current value as the fallback, so a fresh
     * object whose input lacks tag 10 keeps costType at 1.
     */
    public int costType = 1;
    public int videoType = 0;
    public String liveStartTime = "";
    public String liveEndTime = "";
    public CriterionOrderInfo criterionOrderInfo = null;
    public String videoUrl = "";

    static {
        cache_img = new String[1];
        cache_img[0] = "";
        cache_criterionOrderInfo = new CriterionOrderInfo();
    }

    public VideoLive() {
    }

    /**
     * Stores every argument as given, with no null checks, so the img array and the
     * criterionOrderInfo struct stay the caller's own objects and later changes to them show
     * through.
     */
    public VideoLive(String id, String userId, String title, String url, String[] img, String extra, int status, int isPush, String createTime, String updateTime, int costType, int videoType, String liveStartTime, String liveEndTime, CriterionOrderInfo criterionOrderInfo, String videoUrl) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.url = url;
        this.img = img;
        this.extra = extra;
        this.status = status;
        this.isPush = isPush;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.costType = costType;
        this.videoType = videoType;
        this.liveStartTime = liveStartTime;
        this.liveEndTime = liveEndTime;
        this.criterionOrderInfo = criterionOrderInfo;
        this.videoUrl = videoUrl;
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        // Every read passes false, making each tag optional; for the int reads the field's current
        // value is the fallback, so status stays 0 on a new object when tag 6 is absent.
        this.id = reader.readString(0, false);
        this.userId = reader.readString(1, false);
        this.title = reader.readString(2, false);
        this.url = reader.readString(3, false);
        this.img = reader.readStringArray(cache_img, 4, false);
        this.extra = reader.readString(5, false);
        this.status = reader.readInt(this.status, 6, false);
        this.isPush = reader.readInt(this.isPush, 7, false);
        this.createTime = reader.readString(8, false);
        this.updateTime = reader.readString(9, false);
        this.costType = reader.readInt(this.costType, 10, false);
        // videoType comes from tag 12, since tag 11 is skipped here and in writeTo.
        this.videoType = reader.readInt(this.videoType, 12, false);
        this.liveStartTime = reader.readString(13, false);
        this.liveEndTime = reader.readString(14, false);
        this.criterionOrderInfo = (CriterionOrderInfo) reader.readStruct(cache_criterionOrderInfo, 15, false);
        this.videoUrl = reader.readString(16, false);
        // Copies the stream's precision flag into the inherited field, so a later writeTo of this
        // same object sets the writer to that flag first.
        this._jce_double_precision_ = reader.isDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        String id = this.id;
        // A null reference field is left out of the output entirely rather than written empty, so
        // a reader sees that tag as absent; the four int fields are always written.
        if (id != null) {
            writer.writeString(id, 0);
        }
        String userId = this.userId;
        if (userId != null) {
            writer.writeString(userId, 1);
        }
        String title = this.title;
        if (title != null) {
            writer.writeString(title, 2);
        }
        String url = this.url;
        if (url != null) {
            writer.writeString(url, 3);
        }
        String[] img = this.img;
        if (img != null) {
            writer.writeArray(img, 4);
        }
        String extra = this.extra;
        if (extra != null) {
            writer.writeString(extra, 5);
        }
        writer.writeInt(this.status, 6);
        writer.writeInt(this.isPush, 7);
        String createTime = this.createTime;
        if (createTime != null) {
            writer.writeString(createTime, 8);
        }
        String updateTime = this.updateTime;
        if (updateTime != null) {
            writer.writeString(updateTime, 9);
        }
        writer.writeInt(this.costType, 10);
        writer.writeInt(this.videoType, 12);
        String liveStartTime = this.liveStartTime;
        if (liveStartTime != null) {
            writer.writeString(liveStartTime, 13);
        }
        String liveEndTime = this.liveEndTime;
        if (liveEndTime != null) {
            writer.writeString(liveEndTime, 14);
        }
        CriterionOrderInfo criterionOrderInfo = this.criterionOrderInfo;
        if (criterionOrderInfo != null) {
            writer.writeStruct(criterionOrderInfo, 15);
        }
        String videoUrl = this.videoUrl;
        if (videoUrl != null) {
            writer.writeString(videoUrl, 16);
        }
        writer.endWrite();
    }
}
