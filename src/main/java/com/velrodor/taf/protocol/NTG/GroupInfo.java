/*
 * Maps one group entry to and from the tagged JCE wire format, covering the nested group and TG
 * records, an authority value, start and end times, follow and recommendation data, an ad array
 * and four chat counters. writeTo and readFrom must use the same tag for each field (0 to 14
 * here), because the tag, not the field order, links a written value to the field it fills. The
 * static prototypes built at class load give readFrom the element types for the nested struct and
 * array reads. A written object read back into a fresh instance keeps its double-precision flag.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class GroupInfo extends JceStruct {
    /**
     * Class-wide prototype instances that are shared by every GroupInfo and passed to the stream's
     * struct and array reads so it knows which type to build. Code must not change them, because
     * any change would reach every later decode.
     */
    static Group cache_group;
    static TgInfo cache_tgInfo;
    static GroupAd[] cache_groupAds;
    public Group group = null;
    public TgInfo tgInfo = null;
    public int authority = 0;
    public String startTime = "";
    public String endTime = "";
    public int remainDays = 0;
    public int followStatus = 0;
    public String recommendTime = "";
    public String recommendReason = "";
    public GroupAd[] groupAds = null;
    public int isGoldUser = 0;
    public int privateChatNum = 0;
    public int groupChatNum = 0;
    public int currentDayPrivateChatNum = 0;
    public int currentDayGroupChatNum = 0;

    public GroupInfo() {
    }

    /**
     * The constructor stores each reference argument as given, so the groupAds array is shared
     * with the caller and later changes to it show in the struct.
     */
    public GroupInfo(Group group, TgInfo tgInfo, int authority, String startTime, String endTime, int remainDays, int followStatus, String recommendTime, String recommendReason, GroupAd[] groupAds, int isGoldUser, int privateChatNum, int groupChatNum, int currentDayPrivateChatNum, int currentDayGroupChatNum) {
        this.group = group;
        this.tgInfo = tgInfo;
        this.authority = authority;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remainDays = remainDays;
        this.followStatus = followStatus;
        this.recommendTime = recommendTime;
        this.recommendReason = recommendReason;
        this.groupAds = groupAds;
        this.isGoldUser = isGoldUser;
        this.privateChatNum = privateChatNum;
        this.groupChatNum = groupChatNum;
        this.currentDayPrivateChatNum = currentDayPrivateChatNum;
        this.currentDayGroupChatNum = currentDayGroupChatNum;
    }

    /**
     * Reference fields that are null are left out of the output, so the reader sees their tags as
     * absent. Int fields are always written, so a zero count is still sent explicitly under its
     * tag. The stream's precision is set first so that nested writes use this object's flag.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (this.group != null) {
            output.writeStruct(this.group, 0);
        }
        if (this.tgInfo != null) {
            output.writeStruct(this.tgInfo, 1);
        }
        output.writeInt(this.authority, 2);
        if (this.startTime != null) {
            output.writeString(this.startTime, 3);
        }
        if (this.endTime != null) {
            output.writeString(this.endTime, 4);
        }
        output.writeInt(this.remainDays, 5);
        output.writeInt(this.followStatus, 6);
        if (this.recommendTime != null) {
            output.writeString(this.recommendTime, 7);
        }
        if (this.recommendReason != null) {
            output.writeString(this.recommendReason, 8);
        }
        if (this.groupAds != null) {
            output.writeArray(this.groupAds, 9);
        }
        output.writeInt(this.isGoldUser, 10);
        output.writeInt(this.privateChatNum, 11);
        output.writeInt(this.groupChatNum, 12);
        output.writeInt(this.currentDayPrivateChatNum, 13);
        output.writeInt(this.currentDayGroupChatNum, 14);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.startRead();
        // The final false marks each tag as optional. The Group and TgInfo casts rely on the cache
        // prototypes having those exact types.
        this.group = (Group) input.readStruct(cache_group, 0, false);
        this.tgInfo = (TgInfo) input.readStruct(cache_tgInfo, 1, false);
        // The current field value is passed as the default for an absent tag, so a missing tag
        // leaves a freshly built object's 0 in place.
        this.authority = input.readInt(this.authority, 2, false);
        this.startTime = input.readString(3, false);
        this.endTime = input.readString(4, false);
        this.remainDays = input.readInt(this.remainDays, 5, false);
        this.followStatus = input.readInt(this.followStatus, 6, false);
        this.recommendTime = input.readString(7, false);
        this.recommendReason = input.readString(8, false);
        // cache_groupAds holds one GroupAd element, which tells the stream the element type of the
        // array under tag 9.
        this.groupAds = input.readArray(cache_groupAds, 9, false);
        this.isGoldUser = input.readInt(this.isGoldUser, 10, false);
        this.privateChatNum = input.readInt(this.privateChatNum, 11, false);
        this.groupChatNum = input.readInt(this.groupChatNum, 12, false);
        this.currentDayPrivateChatNum = input.readInt(this.currentDayPrivateChatNum, 13, false);
        this.currentDayGroupChatNum = input.readInt(this.currentDayGroupChatNum, 14, false);
        // This is copied back after all reads so that a later writeTo of this object uses the same
        // precision as the input.
        this._jce_double_precision_ = input.isDoublePrecision();
    }

    public void display(StringBuilder sb, int i) {
    }

    static {
        // These run once when the class loads, before any readFrom can use the caches. The array
        // needs one real element, because an empty array would carry no element type to copy from.
        cache_group = new Group();
        cache_tgInfo = new TgInfo();
        GroupAd[] groupAdArr = new GroupAd[1];
        groupAdArr[0] = new GroupAd();
        cache_groupAds = groupAdArr;
    }
}
