/*
 * Stores user profile data as a JceStruct whose tags run from 1 to 8, with no tag 0. readFrom and
 * writeTo walk the fields in the same tag order. Strings and the exData map are written only when
 * non-null, while the three int fields are always written. The static cache_exData map is passed
 * to readMap when tag 8 is decoded.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
public final class UserInfo extends JceStruct {
    /**
     * 用户id
     */
    public String uid = "";
    /**
     * 头像
     */
    public String avatar = "";
    /**
     * 昵称
     */
    public String nick = "";
    /**
     * 用户类型
     */
    public int userType = 0;

    /**
     * Carried under tag 5 in both readFrom and writeTo.
     */
    public int bussId = 0;
    /**
     * 用户首页
     */
    public String userPageToUrl = "";
    /**
     * 活跃天数
     */
    public int activeDays = 0;
    /**
     * 扩展数据
     */
    public Map<String, String> exData = null;

    public UserInfo() {
    }

    public UserInfo(String uid, String avatar, String nick, int userType, int bussId, String userPageToUrl, int activeDays, Map<String, String> exData) {
        this.uid = uid;
        this.avatar = avatar;
        this.nick = nick;
        this.userType = userType;
        this.bussId = bussId;
        this.userPageToUrl = userPageToUrl;
        this.activeDays = activeDays;
        this.exData = exData;
    }

    @Override
    public void display(StringBuilder builder, int i) {}

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // Reading starts at tag 1; any change to a tag number here must be mirrored in writeTo.
        uid = inputStream.readString(1, false);
        avatar = inputStream.readString(2, false);
        nick = inputStream.readString(3, false);
        userType = inputStream.readInt(userType, 4, false);
        bussId = inputStream.readInt(bussId, 5, false);
        userPageToUrl = inputStream.readString(6, false);
        activeDays = inputStream.readInt(activeDays, 7, false);
        // cache_exData is passed as the first argument of readMap; its static block gives it one
        // String key and String value.
        exData = inputStream.readMap(cache_exData, 8, false);
        _jce_double_precision_ = inputStream.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(_jce_double_precision_);
        if (uid != null) {
            outputStream.writeString(uid, 1);
        }
        if (avatar != null) {
            outputStream.writeString(avatar, 2);
        }
        if (nick != null) {
            outputStream.writeString(nick, 3);
        }
        outputStream.writeInt(userType, 4);
        outputStream.writeInt(bussId, 5);
        if (userPageToUrl != null) {
            outputStream.writeString(userPageToUrl, 6);
        }
        outputStream.writeInt(activeDays, 7);
        // An empty map still goes through writeMap with tag 8, but a null one is skipped, so the
        // two are encoded differently.
        if (exData != null) {
            outputStream.writeMap(exData, 8);
        }
        outputStream.finishWrite();
    }

    static int cache_userType;

    static Map<String, String> cache_exData = new HashMap<>();

    static {
        // The template map is static and shared by every UserInfo; this single entry gives it a
        // String key and a String value.
        cache_exData.put("", "");
    }
}
