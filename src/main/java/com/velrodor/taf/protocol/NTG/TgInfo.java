/*
 * Holds one profile record as public fields and converts it to and from the JCE tagged binary
 * form. readFrom fills each field from a JceInputStream by tag number, and writeTo emits the same
 * fields to a JceOutputStream under the same tags, both in ascending tag order. The tag-to-field
 * mapping therefore lives in two places and must be edited in both, or data lands in the wrong
 * field or is dropped. The static cache_tags array is shared by every instance and only tells the
 * input stream what element type to build when decoding the tags list.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TgInfo extends JceStruct {
    /**
     * Decode template for tags. readStringArray is handed this array instead of a fresh one, so
     * its single empty-string element marks the list as String elements. It is filled once in the
     * static block and must never be emptied or set to null.
     */
    static String[] cache_tags;
    public int id = 0;
    public int userId = 0;
    public String license = "";
    public int type = 0;
    public String name = "";
    public String idCard = "";
    public String nickName = "";
    public String company = "";
    public int sex = 0;
    public String province = "";
    public String city = "";
    public String tel = "";
    public String email = "";
    public String qq = "";
    public String intro = "";
    public int stockAge = 0;
    public int profession = 0;
    public String credentialsUrl = "";
    public String prove = "";
    public String proveUrl = "";
    public String updateTime = "";
    public String avatar = "";
    public int status = 0;
    public String createTime = "";
    public String description = "";
    public String tgUpName = "";
    public String weChat = "";
    public String icon = "";
    public String weChatName = "";
    public String styleIntro = "";
    public String vipIntro = "";
    public String goldStockIntro = "";
    public String courseIntro = "";
    public String groupIntro = "";
    public String customerServiceUrl = "";
    /**
     * Starts as null, unlike the string fields that start as "", so a fresh instance writes
     * nothing under tag 36 until a list is assigned.
     */
    public String[] tags = null;
    public String groupAssistant = "";
    public String wxService = "";
    public String serviceUrl = "";

    public TgInfo() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    /**
     * Only the stream position changes while fields are read. Call it on a stream positioned at
     * the start of this struct; each assignment replaces the field with whatever the stream yields
     * for its tag.
     */
    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // For int fields, the current value goes in as the fallback and the false flag marks the
        // tag optional. If tag 0 is absent, id keeps what it held before, which is 0 on a new
        // instance.
        this.id = inputStream.read(this.id, 0, false);
        this.userId = inputStream.read(this.userId, 1, false);
        // String reads take no fallback value. A missing tag therefore does not keep the ""
        // default; the field takes whatever readString returns for an absent tag.
        this.license = inputStream.readString(2, false);
        this.type = inputStream.read(this.type, 3, false);
        this.name = inputStream.readString(4, false);
        this.idCard = inputStream.readString(5, false);
        this.nickName = inputStream.readString(6, false);
        this.company = inputStream.readString(7, false);
        this.sex = inputStream.read(this.sex, 8, false);
        this.province = inputStream.readString(9, false);
        this.city = inputStream.readString(10, false);
        this.tel = inputStream.readString(11, false);
        this.email = inputStream.readString(12, false);
        this.qq = inputStream.readString(13, false);
        this.intro = inputStream.readString(14, false);
        this.stockAge = inputStream.read(this.stockAge, 15, false);
        this.profession = inputStream.read(this.profession, 16, false);
        this.credentialsUrl = inputStream.readString(17, false);
        this.prove = inputStream.readString(18, false);
        this.proveUrl = inputStream.readString(19, false);
        this.updateTime = inputStream.readString(20, false);
        this.avatar = inputStream.readString(21, false);
        this.status = inputStream.read(this.status, 22, false);
        this.createTime = inputStream.readString(23, false);
        this.description = inputStream.readString(24, false);
        this.tgUpName = inputStream.readString(25, false);
        this.weChat = inputStream.readString(26, false);
        this.icon = inputStream.readString(27, false);
        this.weChatName = inputStream.readString(28, false);
        this.styleIntro = inputStream.readString(29, false);
        this.vipIntro = inputStream.readString(30, false);
        this.goldStockIntro = inputStream.readString(31, false);
        this.courseIntro = inputStream.readString(32, false);
        this.groupIntro = inputStream.readString(33, false);
        this.customerServiceUrl = inputStream.readString(34, false);
        // Tags jump here from 34 to 36 and then to 39. Tags 35, 37 and 38 are neither read nor
        // written by this class, and a new field must take a tag that writeTo uses too.
        this.tags = inputStream.readStringArray(cache_tags, 36, false);
        this.groupAssistant = inputStream.readString(39, false);
        this.wxService = inputStream.readString(40, false);
        this.serviceUrl = inputStream.readString(41, false);
        // Saves the stream's double-precision setting on the struct so that a later writeTo can
        // put the same setting on its output stream.
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    /**
     * Sets precision first, then writes every field in ascending tag order and closes with
     * endWrite. Int fields are always written, even when 0. A string, array or nested struct that
     * is null has its tag left out altogether.
     */
    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.write(this.id, 0);
        outputStream.write(this.userId, 1);
        // Each reference field is read once into a local, then null-checked and written. For
        // example, a null license means tag 2 is skipped, and the next entry on the wire is type
        // under tag 3.
        String license = this.license;
        if (license != null) {
            outputStream.write(license, 2);
        }
        outputStream.write(this.type, 3);
        String name = this.name;
        if (name != null) {
            outputStream.write(name, 4);
        }
        String idCard = this.idCard;
        if (idCard != null) {
            outputStream.write(idCard, 5);
        }
        String nickName = this.nickName;
        if (nickName != null) {
            outputStream.write(nickName, 6);
        }
        String company = this.company;
        if (company != null) {
            outputStream.write(company, 7);
        }
        outputStream.write(this.sex, 8);
        String province = this.province;
        if (province != null) {
            outputStream.write(province, 9);
        }
        String city = this.city;
        if (city != null) {
            outputStream.write(city, 10);
        }
        String tel = this.tel;
        if (tel != null) {
            outputStream.write(tel, 11);
        }
        String email = this.email;
        if (email != null) {
            outputStream.write(email, 12);
        }
        String qq = this.qq;
        if (qq != null) {
            outputStream.write(qq, 13);
        }
        String intro = this.intro;
        if (intro != null) {
            outputStream.write(intro, 14);
        }
        outputStream.write(this.stockAge, 15);
        outputStream.write(this.profession, 16);
        String credentialsUrl = this.credentialsUrl;
        if (credentialsUrl != null) {
            outputStream.write(credentialsUrl, 17);
        }
        String prove = this.prove;
        if (prove != null) {
            outputStream.write(prove, 18);
        }
        String proveUrl = this.proveUrl;
        if (proveUrl != null) {
            outputStream.write(proveUrl, 19);
        }
        String updateTime = this.updateTime;
        if (updateTime != null) {
            outputStream.write(updateTime, 20);
        }
        String avatar = this.avatar;
        if (avatar != null) {
            outputStream.write(avatar, 21);
        }
        outputStream.write(this.status, 22);
        String createTime = this.createTime;
        if (createTime != null) {
            outputStream.write(createTime, 23);
        }
        String description = this.description;
        if (description != null) {
            outputStream.write(description, 24);
        }
        String tgUpName = this.tgUpName;
        if (tgUpName != null) {
            outputStream.write(tgUpName, 25);
        }
        String weChat = this.weChat;
        if (weChat != null) {
            outputStream.write(weChat, 26);
        }
        String icon = this.icon;
        if (icon != null) {
            outputStream.write(icon, 27);
        }
        String weChatName = this.weChatName;
        if (weChatName != null) {
            outputStream.write(weChatName, 28);
        }
        String styleIntro = this.styleIntro;
        if (styleIntro != null) {
            outputStream.write(styleIntro, 29);
        }
        String vipIntro = this.vipIntro;
        if (vipIntro != null) {
            outputStream.write(vipIntro, 30);
        }
        String goldStockIntro = this.goldStockIntro;
        if (goldStockIntro != null) {
            outputStream.write(goldStockIntro, 31);
        }
        String courseIntro = this.courseIntro;
        if (courseIntro != null) {
            outputStream.write(courseIntro, 32);
        }
        String groupIntro = this.groupIntro;
        if (groupIntro != null) {
            outputStream.write(groupIntro, 33);
        }
        String customerServiceUrl = this.customerServiceUrl;
        if (customerServiceUrl != null) {
            outputStream.write(customerServiceUrl, 34);
        }
        // A null tags array leaves tag 36 out entirely. An empty array is not null, so it is still
        // written.
        String[] tags = this.tags;
        if (tags != null) {
            outputStream.write(tags, 36);
        }
        String groupAssistant = this.groupAssistant;
        if (groupAssistant != null) {
            outputStream.write(groupAssistant, 39);
        }
        String wxService = this.wxService;
        if (wxService != null) {
            outputStream.write(wxService, 40);
        }
        String serviceUrl = this.serviceUrl;
        if (serviceUrl != null) {
            outputStream.write(serviceUrl, 41);
        }
        // Must stay after the last field write so that the struct's encoding is closed only once
        // every tag has been written.
        outputStream.endWrite();
    }

    static {
        // Runs once when the class loads, so cache_tags is ready before any readFrom call can use
        // it as a template.
        String[] cacheTags = new String[1];
        cache_tags = cacheTags;
        cacheTags[0] = "";
    }

    /**
     * Assigns every argument as given, with no null checks or copies. A null string or tags
     * argument is therefore stored as is, and writeTo later drops that tag.
     */
    public TgInfo(int id, int userId, String license, int type, String name, String idCard, String nickName, String company, int sex, String province, String city, String tel, String email, String qq, String intro, int stockAge, int profession, String credentialsUrl, String prove, String proveUrl, String updateTime, String avatar, int status, String createTime, String description, String tgUpName, String weChat, String icon, String weChatName, String styleIntro, String vipIntro, String goldStockIntro, String courseIntro, String groupIntro, String customerServiceUrl, String[] tags, String groupAssistant, String wxService, String serviceUrl) {
        this.id = id;
        this.userId = userId;
        this.license = license;
        this.type = type;
        this.name = name;
        this.idCard = idCard;
        this.nickName = nickName;
        this.company = company;
        this.sex = sex;
        this.province = province;
        this.city = city;
        this.tel = tel;
        this.email = email;
        this.qq = qq;
        this.intro = intro;
        this.stockAge = stockAge;
        this.profession = profession;
        this.credentialsUrl = credentialsUrl;
        this.prove = prove;
        this.proveUrl = proveUrl;
        this.updateTime = updateTime;
        this.avatar = avatar;
        this.status = status;
        this.createTime = createTime;
        this.description = description;
        this.tgUpName = tgUpName;
        this.weChat = weChat;
        this.icon = icon;
        this.weChatName = weChatName;
        this.styleIntro = styleIntro;
        this.vipIntro = vipIntro;
        this.goldStockIntro = goldStockIntro;
        this.courseIntro = courseIntro;
        this.groupIntro = groupIntro;
        this.customerServiceUrl = customerServiceUrl;
        this.tags = tags;
        this.groupAssistant = groupAssistant;
        this.wxService = wxService;
        this.serviceUrl = serviceUrl;
    }
}
