/*
 * Holds one comment's details as 18 tagged fields and converts them to and from a JCE stream. Tags
 * 0–8 are strings, 9–15 are ints and 16–17 are strings, in declaration order. readFrom treats
 * every tag as optional. writeTo skips null strings but always writes the ints. GetCommentsListRsp
 * uses this type as the element type of its comment array.
 */
package com.velrodor.taf.protocol.DK;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 评论详情
 */
public final class CommentInfo extends JceStruct {
    /**
     * Each field's description sits on the line below it, not above. Strings default to "" and
     * ints to 0, so a new object writes all 18 tags.
     */
    public String sUserName = "";
    // 评论人昵称(可能是帐号组成)
    public String sAvatar = "";
    // 评论人头像
    public String sNickName = "";
    // 评论人名称
    public String topicName = "";
    // 评论topic名称
    public String createTime = "";
    // 时间
    public String createUser = "";
    // 创建人
    public String sStatus = "";
    // 当前状态
    public String sNoteContent = "";
    // 评论内容
    public String sNoteImg = "";
    // 评论内图片
    public int sThumb = 0;
    // 点赞数量
    public int contentId = 0;
    // 评论id
    public int isMember = 0;
    // 评论人是否是会员
    public int isTopping = 0;
    // 评论人是否是置顶
    public int topPingtime = 0;
    // 置顶开始
    public int isThumb = 0;
    // 是否已经赞过该条评论
    public int iId = 0;
    // 文章id
    public String url = "";
    // 文章url
    public String fromText = "";

    // 来源

    public CommentInfo() {
    }

    /**
     * Arguments follow tag order 0 through 17. A null string passed here is later left out of the
     * stream by writeTo.
     */
    public CommentInfo(String sUserName, String sAvatar, String sNickName, String topicName, String createTime, String createUser, String sStatus, String sNoteContent, String sNoteImg, int sThumb, int contentId, int isMember, int isTopping, int topPingtime, int isThumb, int iId, String url, String fromText) {
        this.sUserName = sUserName;
        this.sAvatar = sAvatar;
        this.sNickName = sNickName;
        this.topicName = topicName;
        this.createTime = createTime;
        this.createUser = createUser;
        this.sStatus = sStatus;
        this.sNoteContent = sNoteContent;
        this.sNoteImg = sNoteImg;
        this.sThumb = sThumb;
        this.contentId = contentId;
        this.isMember = isMember;
        this.isTopping = isTopping;
        this.topPingtime = topPingtime;
        this.isThumb = isThumb;
        this.iId = iId;
        this.url = url;
        this.fromText = fromText;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The string tags are all read as optional, just like the ints.
        this.sUserName = _is.readString(0, false);
        this.sAvatar = _is.readString(1, false);
        this.sNickName = _is.readString(2, false);
        this.topicName = _is.readString(3, false);
        this.createTime = _is.readString(4, false);
        this.createUser = _is.readString(5, false);
        this.sStatus = _is.readString(6, false);
        this.sNoteContent = _is.readString(7, false);
        this.sNoteImg = _is.readString(8, false);
        // Each readInt gets the field's current value as its default, so a fresh object keeps 0
        // for any int tag the stream lacks. For example, a reply without tag 14 leaves isThumb at
        // 0.
        this.sThumb = _is.readInt(this.sThumb, 9, false);
        this.contentId = _is.readInt(this.contentId, 10, false);
        this.isMember = _is.readInt(this.isMember, 11, false);
        this.isTopping = _is.readInt(this.isTopping, 12, false);
        this.topPingtime = _is.readInt(this.topPingtime, 13, false);
        this.isThumb = _is.readInt(this.isThumb, 14, false);
        this.iId = _is.readInt(this.iId, 15, false);
        this.url = _is.readString(16, false);
        this.fromText = _is.readString(17, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // The value saved from endRead in readFrom is passed back here, so a struct that was read
        // and then re-sent writes with the same setting.
        _os.beginWrite(_jce_double_precision_);
        // Null strings are skipped, so a field that is null arrives on the other side as an absent
        // tag.
        if (this.sUserName != null) {
            _os.writeString(this.sUserName, 0);
        }
        if (this.sAvatar != null) {
            _os.writeString(this.sAvatar, 1);
        }
        if (this.sNickName != null) {
            _os.writeString(this.sNickName, 2);
        }
        if (this.topicName != null) {
            _os.writeString(this.topicName, 3);
        }
        if (this.createTime != null) {
            _os.writeString(this.createTime, 4);
        }
        if (this.createUser != null) {
            _os.writeString(this.createUser, 5);
        }
        if (this.sStatus != null) {
            _os.writeString(this.sStatus, 6);
        }
        if (this.sNoteContent != null) {
            _os.writeString(this.sNoteContent, 7);
        }
        if (this.sNoteImg != null) {
            _os.writeString(this.sNoteImg, 8);
        }
        // The seven int tags have no null state and are written even when they are 0.
        _os.writeInt(this.sThumb, 9);
        _os.writeInt(this.contentId, 10);
        _os.writeInt(this.isMember, 11);
        _os.writeInt(this.isTopping, 12);
        _os.writeInt(this.topPingtime, 13);
        _os.writeInt(this.isThumb, 14);
        _os.writeInt(this.iId, 15);
        // url and fromText are written last so the tags go out in ascending order, 16 after 15.
        if (this.url != null) {
            _os.writeString(this.url, 16);
        }
        if (this.fromText != null) {
            _os.writeString(this.fromText, 17);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
