/*
 * Holds a group's profile, settings and flags as a JCE struct of fifty fields and moves it to and
 * from a tagged stream. writeTo writes each field under its own tag, and readFrom reads the same
 * tags back in the same ascending order. The DisCountConfig array at tag 29 is decoded through the
 * static cache_config template. Tags run from 0 to 45, then jump to 48 and then to 54 through 56,
 * so a field's tag cannot be worked out from its position in the class. Strings and the array are
 * written only when non-null, while every int is always written.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class Group extends JceStruct {
    /**
     * Unlike the int ids of GoldStockRecord, Goods and GroupAd, this id is a String, so it goes
     * through writeString and readString under tag 0 and is dropped from the output when null.
     */
    public String id = "";
    public String tgUpName = "";
    public String name = "";
    public String intro = "";
    public String service = "";
    public String welcomeWord = "";
    public String img = "";
    public String thumbnail = "";
    /**
     * Integer counts and flags default to 0 and are always written, so the receiver sees 0 for any
     * that were never set.
     */
    public int userCount = 0;
    public int maxUserCount = 0;
    public int status = 0;
    public String createTime = "";
    public String updateTime = "";
    public int rewardCount = 0;
    public int isCost = 0;
    public int cost = 0;
    public int isOwnTip = 0;
    public int tipId = 0;
    public String groupBackgroundImg = "";
    public String serviceSummary = "";
    public String planForMonth = "";
    public String showScoreUrl = "";
    public int groupType = 0;
    public String feature = "";
    public String description = "";
    public int banPublicSay = 0;
    public int riskLevel = 0;
    public String imGroupId = "";
    public int realCount = 0;
    /**
     * Defaults to null, so a new Group sends no tag 29 until an array is assigned, even an empty
     * one.
     */
    public DisCountConfig config[] = null;
    public int type = 0;
    public String startTime = "";
    public String endTime = "";
    public int isPush = 0;
    public String renewInfo = "";
    public String renewUrl = "";
    public int isReceipt = 0;
    public String renewDesc = "";
    public String renewDays = "";
    public int banPrivateSay = 0;
    public int showUserCount = 0;
    public int msgCheck = 0;
    public int msgPush = 0;
    public int msgHistory = 0;
    public int servicePush = 0;
    public int downloadable = 0;
    public int copyable = 0;
    public String groupWelcome = "";
    public int privateMsgPush = 0;
    public int expirePrivateChat = 0;

    public Group() {
    }

    @Override
    public void writeTo(JceOutputStream output) {
        // Group declares no double fields of its own, yet the saved precision is still copied onto
        // the stream before anything is written.
        output.setDoublePrecision(this._jce_double_precision_);
        // Each string is guarded by a null check; with id null the output begins at tag 1 or
        // later, not at tag 0.
        if (this.id != null) {
            output.writeString(this.id, 0);
        }

        if (this.tgUpName != null) {
            output.writeString(this.tgUpName, 1);
        }

        if (this.name != null) {
            output.writeString(this.name, 2);
        }

        if (this.intro != null) {
            output.writeString(this.intro, 3);
        }

        if (this.service != null) {
            output.writeString(this.service, 4);
        }

        if (this.welcomeWord != null) {
            output.writeString(this.welcomeWord, 5);
        }

        if (this.img != null) {
            output.writeString(this.img, 6);
        }

        if (this.thumbnail != null) {
            output.writeString(this.thumbnail, 7);
        }

        // Tags 8 to 10 are ints and are written with no check, since a primitive cannot be null.
        output.writeInt(this.userCount, 8);
        output.writeInt(this.maxUserCount, 9);
        output.writeInt(this.status, 10);
        if (this.createTime != null) {
            output.writeString(this.createTime, 11);
        }

        if (this.updateTime != null) {
            output.writeString(this.updateTime, 12);
        }

        output.writeInt(this.rewardCount, 13);
        output.writeInt(this.isCost, 14);
        output.writeInt(this.cost, 15);
        output.writeInt(this.isOwnTip, 16);
        output.writeInt(this.tipId, 17);
        if (this.groupBackgroundImg != null) {
            output.writeString(this.groupBackgroundImg, 18);
        }

        if (this.serviceSummary != null) {
            output.writeString(this.serviceSummary, 19);
        }

        if (this.planForMonth != null) {
            output.writeString(this.planForMonth, 20);
        }

        if (this.showScoreUrl != null) {
            output.writeString(this.showScoreUrl, 21);
        }

        output.writeInt(this.groupType, 22);
        if (this.feature != null) {
            output.writeString(this.feature, 23);
        }

        if (this.description != null) {
            output.writeString(this.description, 24);
        }

        output.writeInt(this.banPublicSay, 25);
        output.writeInt(this.riskLevel, 26);
        if (this.imGroupId != null) {
            output.writeString(this.imGroupId, 27);
        }

        output.writeInt(this.realCount, 28);
        // The discount array is skipped when null; a zero-length array is not null and is still
        // written under tag 29.
        if (this.config != null) {
            output.writeArray(this.config, 29);
        }

        output.writeInt(this.type, 30);
        if (this.startTime != null) {
            output.writeString(this.startTime, 31);
        }

        if (this.endTime != null) {
            output.writeString(this.endTime, 32);
        }

        output.writeInt(this.isPush, 33);
        if (this.renewInfo != null) {
            output.writeString(this.renewInfo, 34);
        }

        if (this.renewUrl != null) {
            output.writeString(this.renewUrl, 35);
        }

        output.writeInt(this.isReceipt, 36);
        if (this.renewDesc != null) {
            output.writeString(this.renewDesc, 37);
        }

        if (this.renewDays != null) {
            output.writeString(this.renewDays, 38);
        }

        output.writeInt(this.banPrivateSay, 39);
        output.writeInt(this.showUserCount, 40);
        output.writeInt(this.msgCheck, 41);
        output.writeInt(this.msgPush, 42);
        output.writeInt(this.msgHistory, 43);
        output.writeInt(this.servicePush, 44);
        // Tag numbering jumps here: downloadable is 45 and copyable is 48, and readFrom uses 48
        // too; renumbering copyable on one side only would leave the other side looking for a tag
        // that is never sent.
        output.writeInt(this.downloadable, 45);
        output.writeInt(this.copyable, 48);
        // groupWelcome sits at tag 54, a second gap after 48; the last three fields take 54, 55
        // and 56.
        if (this.groupWelcome != null) {
            output.writeString(this.groupWelcome, 54);
        }

        output.writeInt(this.privateMsgPush, 55);
        output.writeInt(this.expirePrivateChat, 56);
        output.endWrite();
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream input) {
        // Every tag is read as optional, in the same ascending order in which writeTo writes them.
        input.beginRead();
        // String reads carry no fallback, so id is replaced by whatever readString returns for tag
        // 0.
        this.id = input.readString(0, false);
        this.tgUpName = input.readString(1, false);
        this.name = input.readString(2, false);
        this.intro = input.readString(3, false);
        this.service = input.readString(4, false);
        this.welcomeWord = input.readString(5, false);
        this.img = input.readString(6, false);
        this.thumbnail = input.readString(7, false);
        // For ints the current value is passed as the fallback, so reading into a fresh Group
        // keeps userCount at 0 when tag 8 is missing.
        this.userCount = input.readInt(this.userCount, 8, false);
        this.maxUserCount = input.readInt(this.maxUserCount, 9, false);
        this.status = input.readInt(this.status, 10, false);
        this.createTime = input.readString(11, false);
        this.updateTime = input.readString(12, false);
        this.rewardCount = input.readInt(this.rewardCount, 13, false);
        this.isCost = input.readInt(this.isCost, 14, false);
        this.cost = input.readInt(this.cost, 15, false);
        this.isOwnTip = input.readInt(this.isOwnTip, 16, false);
        this.tipId = input.readInt(this.tipId, 17, false);
        this.groupBackgroundImg = input.readString(18, false);
        this.serviceSummary = input.readString(19, false);
        this.planForMonth = input.readString(20, false);
        this.showScoreUrl = input.readString(21, false);
        this.groupType = input.readInt(this.groupType, 22, false);
        this.feature = input.readString(23, false);
        this.description = input.readString(24, false);
        this.banPublicSay = input.readInt(this.banPublicSay, 25, false);
        this.riskLevel = input.readInt(this.riskLevel, 26, false);
        this.imGroupId = input.readString(27, false);
        this.realCount = input.readInt(this.realCount, 28, false);
        // Uses cache_config, not this.config, as the template, so the element type is known even
        // while config is still null.
        this.config = input.readArray(cache_config, 29, false);
        this.type = input.readInt(this.type, 30, false);
        this.startTime = input.readString(31, false);
        this.endTime = input.readString(32, false);
        this.isPush = input.readInt(this.isPush, 33, false);
        this.renewInfo = input.readString(34, false);
        this.renewUrl = input.readString(35, false);
        this.isReceipt = input.readInt(this.isReceipt, 36, false);
        this.renewDesc = input.readString(37, false);
        this.renewDays = input.readString(38, false);
        this.banPrivateSay = input.readInt(this.banPrivateSay, 39, false);
        this.showUserCount = input.readInt(this.showUserCount, 40, false);
        this.msgCheck = input.readInt(this.msgCheck, 41, false);
        this.msgPush = input.readInt(this.msgPush, 42, false);
        this.msgHistory = input.readInt(this.msgHistory, 43, false);
        this.servicePush = input.readInt(this.servicePush, 44, false);
        this.downloadable = input.readInt(this.downloadable, 45, false);
        // Read from tag 48 to match writeTo; tags 46 and 47 are neither read nor written by this
        // class.
        this.copyable = input.readInt(this.copyable, 48, false);
        // Tag 54 likewise matches writeTo; tags 49 to 53 are not used here.
        this.groupWelcome = input.readString(54, false);
        this.privateMsgPush = input.readInt(this.privateMsgPush, 55, false);
        this.expirePrivateChat = input.readInt(this.expirePrivateChat, 56, false);
        // Stored last so that a following writeTo sets the same precision on its output stream.
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    // Template holding one element, used to read the element type of config
    static DisCountConfig[] cache_config = new DisCountConfig[1];

    /**
     * Assigns each argument in declaration order. The config array is kept by reference, and null
     * strings are allowed, which makes writeTo skip their tags.
     */
    public Group(String id, String tgUpName, String name, String intro, String service, String welcomeWord, String img, String thumbnail, int userCount, int maxUserCount, int status, String createTime, String updateTime, int rewardCount, int isCost, int cost, int isOwnTip, int tipId, String groupBackgroundImg, String serviceSummary, String planForMonth, String showScoreUrl, int groupType, String feature, String description, int banPublicSay, int riskLevel, String imGroupId, int realCount, DisCountConfig[] config, int type, String startTime, String endTime, int isPush, String renewInfo, String renewUrl, int isReceipt, String renewDesc, String renewDays, int banPrivateSay, int showUserCount, int msgCheck, int msgPush, int msgHistory, int servicePush, int downloadable, int copyable, String groupWelcome, int privateMsgPush, int expirePrivateChat) {
        this.id = id;
        this.tgUpName = tgUpName;
        this.name = name;
        this.intro = intro;
        this.service = service;
        this.welcomeWord = welcomeWord;
        this.img = img;
        this.thumbnail = thumbnail;
        this.userCount = userCount;
        this.maxUserCount = maxUserCount;
        this.status = status;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.rewardCount = rewardCount;
        this.isCost = isCost;
        this.cost = cost;
        this.isOwnTip = isOwnTip;
        this.tipId = tipId;
        this.groupBackgroundImg = groupBackgroundImg;
        this.serviceSummary = serviceSummary;
        this.planForMonth = planForMonth;
        this.showScoreUrl = showScoreUrl;
        this.groupType = groupType;
        this.feature = feature;
        this.description = description;
        this.banPublicSay = banPublicSay;
        this.riskLevel = riskLevel;
        this.imGroupId = imGroupId;
        this.realCount = realCount;
        this.config = config;
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isPush = isPush;
        this.renewInfo = renewInfo;
        this.renewUrl = renewUrl;
        this.isReceipt = isReceipt;
        this.renewDesc = renewDesc;
        this.renewDays = renewDays;
        this.banPrivateSay = banPrivateSay;
        this.showUserCount = showUserCount;
        this.msgCheck = msgCheck;
        this.msgPush = msgPush;
        this.msgHistory = msgHistory;
        this.servicePush = servicePush;
        this.downloadable = downloadable;
        this.copyable = copyable;
        this.groupWelcome = groupWelcome;
        this.privateMsgPush = privateMsgPush;
        this.expirePrivateChat = expirePrivateChat;
    }

    static {
        // Runs at class load, after cache_config is created above, and fills its only slot with a
        // default DisCountConfig that readFrom passes to readArray.
        DisCountConfig config = new DisCountConfig();
        cache_config[0] = config;
    }
}
