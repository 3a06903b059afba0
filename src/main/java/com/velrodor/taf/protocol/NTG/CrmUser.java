/*
 * Moves a user record of five strings and three ints to and from a JCE stream under tags 0 to 7.
 * readFrom reads the tags in ascending order between beginRead and endRead. writeTo writes them in
 * that order between beginWrite and endWrite, dropping null strings and always sending the ints.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class CrmUser extends JceStruct {

    /**
     * CRM用户名
     */
    public String userName = "";

    /**
     * 用户id
     */
    public String userId = "";

    /**
     * 用户头像
     */
    public String avatar = "";

    /**
     * Tag 3, a string separate from realNickName at tag 4.
     */
    public String nickName = "";

    public String realNickName = "";

    /**
     * Tag 5, the first of the three int fields, written even when zero.
     */
    public int type = 0;

    /**
     * 是否会员
     */
    public int isMember = 0;

    /**
     * 关注状态
     */
    public int followStatus = 0;

    public CrmUser() {
    }

    /**
     * Parameters follow tag order 0 to 7 and are stored as given; writeTo skips any string passed
     * here as null.
     */
    public CrmUser(String userName, String userId, String avatar, String nickName, String realNickName,
                   int type, int isMember, int followStatus) {
        this.userName = userName;
        this.userId = userId;
        this.avatar = avatar;
        this.nickName = nickName;
        this.realNickName = realNickName;
        this.type = type;
        this.isMember = isMember;
        this.followStatus = followStatus;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.userName = _is.readString(0, false);
        this.userId = _is.readString(1, false);
        this.avatar = _is.readString(2, false);
        this.nickName = _is.readString(3, false);
        this.realNickName = _is.readString(4, false);
        // Int reads pass the field's current value with the tag, unlike the string reads above.
        this.type = _is.readInt(this.type, 5, false);
        this.isMember = _is.readInt(this.isMember, 6, false);
        this.followStatus = _is.readInt(this.followStatus, 7, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // With userName null the stream starts at tag 1; the int tags 5 to 7 are written in every
        // case.
        if (this.userName != null) {
            _os.writeString(this.userName, 0);
        }
        if (this.userId != null) {
            _os.writeString(this.userId, 1);
        }
        if (this.avatar != null) {
            _os.writeString(this.avatar, 2);
        }
        if (this.nickName != null) {
            _os.writeString(this.nickName, 3);
        }
        if (this.realNickName != null) {
            _os.writeString(this.realNickName, 4);
        }
        _os.writeInt(this.type, 5);
        _os.writeInt(this.isMember, 6);
        _os.writeInt(this.followStatus, 7);
        _os.endWrite();
    }
}
