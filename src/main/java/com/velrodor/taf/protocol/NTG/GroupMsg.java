/*
 * Maps one group message to and from JCE. This covers text content, image, thumbnail and file
 * string arrays, sender and receiver names, link fields, schedule fields, several int flags, a
 * long message id and voice data. writeTo emits each field under a fixed tag and readFrom pulls
 * the same tags back as optional values. Three static one-element String arrays serve as type
 * templates for the array reads. The tag numbers are not contiguous: after 24 they continue at 33,
 * 35 and up to 39, and both methods must keep the same mapping.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupMsg extends JceStruct {
    /**
     * Unlike the other two caches, this array is created at declaration. Its single element is
     * filled in the static block below before any read can use it.
     */
    static String[] cache_imgs = new String[1];
    static String[] cache_thumbnails;
    static String[] cache_files;
    public int id = 0;
    public String groupId = "";
    public String tgUpName = "";
    public String content = "";
    public String[] imgs = null;
    public String[] thumbnails = null;
    public int status = 0;
    public String fromUser = "";
    public String toUser = "";
    public int type = 0;
    public String createTime = "";
    public String linkTitle = "";
    public String linkUrl = "";
    public String linkDesc = "";
    public String toUsers = "";
    public String linkWebUrl = "";
    public int isArticle = 0;
    public String updateTime = "";
    public String cronTime = "";
    public int cronStatus = 0;
    public int groupMsgType = 0;
    public String[] files = null;
    /**
     * onlineStatus defaults to 1 rather than 0, so a default-built message writes 1 under tag 22.
     */
    public int onlineStatus = 1;
    public int referId = 0;
    public int userType = 0;
    public int isPush = 0;
    public int sensitive = 0;
    /**
     * This is the only 64-bit field. It is written and read with the long methods under tag 36, so
     * ids beyond the int range survive the round trip.
     */
    public long msgId = 0;
    public String voiceUrl = "";
    public String duration = "";
    public String riskTipContent = "";

    public GroupMsg() {
    }

    /**
     * The three array arguments are stored by reference, not copied, so the caller and this struct
     * share the same imgs, thumbnails and files arrays.
     */
    public GroupMsg(int id, String groupId, String tgUpName, String content, String[] imgs, String[] thumbnails, int status, String fromUser, String toUser, int type, String createTime, String linkTitle, String linkUrl, String linkDesc, String toUsers, String linkWebUrl, int isArticle, String updateTime, String cronTime, int cronStatus, int groupMsgType, String[] files, int onlineStatus, int referId, int userType, int isPush, int sensitive, long msgId, String voiceUrl, String duration, String riskTipContent) {
        this.id = id;
        this.groupId = groupId;
        this.tgUpName = tgUpName;
        this.content = content;
        this.imgs = imgs;
        this.thumbnails = thumbnails;
        this.status = status;
        this.fromUser = fromUser;
        this.toUser = toUser;
        this.type = type;
        this.createTime = createTime;
        this.linkTitle = linkTitle;
        this.linkUrl = linkUrl;
        this.linkDesc = linkDesc;
        this.toUsers = toUsers;
        this.linkWebUrl = linkWebUrl;
        this.isArticle = isArticle;
        this.updateTime = updateTime;
        this.cronTime = cronTime;
        this.cronStatus = cronStatus;
        this.groupMsgType = groupMsgType;
        this.files = files;
        this.onlineStatus = onlineStatus;
        this.referId = referId;
        this.userType = userType;
        this.isPush = isPush;
        this.sensitive = sensitive;
        this.msgId = msgId;
        this.voiceUrl = voiceUrl;
        this.duration = duration;
        this.riskTipContent = riskTipContent;
    }

    /**
     * Writing follows ascending tag order. String and array fields are skipped when null, so a
     * null content simply omits tag 3, while every int and the long are always written.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.id, 0);
        if (this.groupId != null) {
            output.writeString(this.groupId, 1);
        }
        if (this.tgUpName != null) {
            output.writeString(this.tgUpName, 2);
        }
        if (this.content != null) {
            output.writeString(this.content, 3);
        }
        // A null imgs array omits tag 4, while an empty array is still written as a zero-length
        // array.
        if (this.imgs != null) {
            output.writeArray(this.imgs, 4);
        }
        if (this.thumbnails != null) {
            output.writeArray(this.thumbnails, 5);
        }
        output.writeInt(this.status, 6);
        if (this.fromUser != null) {
            output.writeString(this.fromUser, 7);
        }
        if (this.toUser != null) {
            output.writeString(this.toUser, 8);
        }
        output.writeInt(this.type, 9);
        if (this.createTime != null) {
            output.writeString(this.createTime, 10);
        }
        if (this.linkTitle != null) {
            output.writeString(this.linkTitle, 11);
        }
        if (this.linkUrl != null) {
            output.writeString(this.linkUrl, 12);
        }
        if (this.linkDesc != null) {
            output.writeString(this.linkDesc, 13);
        }
        if (this.toUsers != null) {
            output.writeString(this.toUsers, 14);
        }
        if (this.linkWebUrl != null) {
            output.writeString(this.linkWebUrl, 15);
        }
        output.writeInt(this.isArticle, 16);
        if (this.updateTime != null) {
            output.writeString(this.updateTime, 17);
        }
        if (this.cronTime != null) {
            output.writeString(this.cronTime, 18);
        }
        output.writeInt(this.cronStatus, 19);
        output.writeInt(this.groupMsgType, 20);
        if (this.files != null) {
            output.writeArray(this.files, 21);
        }
        output.writeInt(this.onlineStatus, 22);
        output.writeInt(this.referId, 23);
        output.writeInt(this.userType, 24);
        // Tags jump from 24 to 33 and then 35. Numbers 25 to 32 and 34 are not written by this
        // class, and a new field must not reuse a number already taken here.
        output.writeInt(this.isPush, 33);
        output.writeInt(this.sensitive, 35);
        output.writeLong(this.msgId, 36);
        if (this.voiceUrl != null) {
            output.writeString(this.voiceUrl, 37);
        }
        if (this.duration != null) {
            output.writeString(this.duration, 38);
        }
        if (this.riskTipContent != null) {
            output.writeString(this.riskTipContent, 39);
        }
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.startRead();
        this.id = input.readInt(this.id, 0, false);
        this.groupId = input.readString(1, false);
        this.tgUpName = input.readString(2, false);
        this.content = input.readString(3, false);
        // readStringArray gets the one-element cache_imgs so that it decodes string elements. The
        // same pattern is used for tag 5 with cache_thumbnails and tag 21 with cache_files.
        this.imgs = input.readStringArray(cache_imgs, 4, false);
        this.thumbnails = input.readStringArray(cache_thumbnails, 5, false);
        this.status = input.readInt(this.status, 6, false);
        this.fromUser = input.readString(7, false);
        this.toUser = input.readString(8, false);
        this.type = input.readInt(this.type, 9, false);
        this.createTime = input.readString(10, false);
        this.linkTitle = input.readString(11, false);
        this.linkUrl = input.readString(12, false);
        this.linkDesc = input.readString(13, false);
        this.toUsers = input.readString(14, false);
        this.linkWebUrl = input.readString(15, false);
        this.isArticle = input.readInt(this.isArticle, 16, false);
        this.updateTime = input.readString(17, false);
        this.cronTime = input.readString(18, false);
        this.cronStatus = input.readInt(this.cronStatus, 19, false);
        this.groupMsgType = input.readInt(this.groupMsgType, 20, false);
        this.files = input.readStringArray(cache_files, 21, false);
        // The fallback is the current field, so a freshly built message missing tag 22 keeps the
        // default of 1.
        this.onlineStatus = input.readInt(this.onlineStatus, 22, false);
        this.referId = input.readInt(this.referId, 23, false);
        this.userType = input.readInt(this.userType, 24, false);
        this.isPush = input.readInt(this.isPush, 33, false);
        this.sensitive = input.readInt(this.sensitive, 35, false);
        // This passes the current msgId as the fallback, so an absent tag 36 leaves a new instance
        // at 0.
        this.msgId = input.readLong(this.msgId, 36, false);
        this.voiceUrl = input.readString(37, false);
        this.duration = input.readString(38, false);
        this.riskTipContent = input.readString(39, false);
        // The stream's precision flag is saved last so that a re-encode of this message matches
        // the decoded input.
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }

    static {
        // Each template array gets an empty-string element so that the string-array reads have a
        // non-null String element to use as their type.
        cache_imgs[0] = "";
        cache_thumbnails = new String[1];
        cache_thumbnails[0] = "";
        cache_files = new String[1];
        cache_files[0] = "";
    }
}
