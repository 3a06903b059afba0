/*
 * Holds one bar record and converts it to and from tagged JCE binary form. readFrom fills the
 * public fields from tags 0 to 11 of a JceInputStream, and writeTo emits the same tags in the same
 * order to a JceOutputStream. The static cache_ values are built once and passed to the reader as
 * element templates for the array fields. Both methods use the inherited double-precision setting,
 * so a decoded instance re-encodes with the precision it was read with.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class BarInfo extends JceStruct {
    static String[] cache_right;
    static String[] cache_topArticleIdList;
    static String[] cache_recommendArticleIdList;
    static UserInfo[] cache_userList;
    static int cache_status;
    static int cache_userToBarStatus;
    public String barId = "";
    public String name = "";
    public String introduction = "";
    public String right[] = null;
    public String masterUserId = "";
    public String topArticleIdList[] = null;
    public String recommendArticleIdList[] = null;
    public UserInfo userList[] = null;
    /**
     * Int fields start at 0, and readFrom passes each one's current value as the default. A stream
     * that lacks tags 8 to 11 therefore leaves them unchanged: a followCount set to 5 before
     * reading stays 5.
     */
    public int followCount = 0;
    public int articleCount = 0;
    public int status = 0;
    public int userToBarStatus = 0;

    public void display(StringBuilder builder, int indent) {
    }

    /**
     * Reads tags in ascending order with the required flag false, so any tag may be absent. The
     * tag numbers must match those in writeTo, or a round trip will put values in the wrong
     * fields.
     */
    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.barId = input.readString(0, false);
        this.name = input.readString(1, false);
        this.introduction = input.readString(2, false);
        this.right = input.readStringArray(cache_right, 3, false);
        this.masterUserId = input.readString(4, false);
        this.topArticleIdList = input.readStringArray(cache_topArticleIdList, 5, false);
        this.recommendArticleIdList = input.readStringArray(cache_recommendArticleIdList, 6, false);
        this.userList = (UserInfo[])input.readArray(cache_userList, 7, false);
        this.followCount = input.readInt(this.followCount, 8, false);
        this.articleCount = input.readInt(this.articleCount, 9, false);
        this.status = input.readInt(this.status, 10, false);
        this.userToBarStatus = input.readInt(this.userToBarStatus, 11, false);
        // This runs after all tags are read and records the stream's precision, which writeTo
        // later sets back on the output.
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    /**
     * Sets precision before any write, then emits tags 0 to 11 in ascending order. A null
     * reference field is skipped, so its tag does not appear at all. The int tags 8 to 11 are
     * always written, even when zero.
     */
    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.barId) {
            output.writeString(this.barId, 0);
        }

        if (null != this.name) {
            output.writeString(this.name, 1);
        }

        if (null != this.introduction) {
            output.writeString(this.introduction, 2);
        }

        if (null != this.right) {
            output.writeArray(this.right, 3);
        }

        if (null != this.masterUserId) {
            output.writeString(this.masterUserId, 4);
        }

        if (null != this.topArticleIdList) {
            output.writeArray(this.topArticleIdList, 5);
        }

        if (null != this.recommendArticleIdList) {
            output.writeArray(this.recommendArticleIdList, 6);
        }

        if (null != this.userList) {
            output.writeArray(this.userList, 7);
        }

        output.writeInt(this.followCount, 8);
        output.writeInt(this.articleCount, 9);
        output.writeInt(this.status, 10);
        output.writeInt(this.userToBarStatus, 11);
        output.endWrite();
    }

    /**
     * Stores each argument as given, so a null array or string passed here is later left out by
     * writeTo.
     */
    public BarInfo(String barId, String name, String introduction, String[] right, String masterUserId, String[] topArticleIdList, String[] recommendArticleIdList, UserInfo[] userList, int followCount, int articleCount, int status, int userToBarStatus) {
        this.barId = barId;
        this.name = name;
        this.introduction = introduction;
        this.right = right;
        this.masterUserId = masterUserId;
        this.topArticleIdList = topArticleIdList;
        this.recommendArticleIdList = recommendArticleIdList;
        this.userList = userList;
        this.followCount = followCount;
        this.articleCount = articleCount;
        this.status = status;
        this.userToBarStatus = userToBarStatus;
    }

    public BarInfo() {
    }

    static {
        // One-element arrays are enough to act as element-type templates, and the single UserInfo
        // gives readArray a struct to model the tag 7 elements on.
        cache_right = new String[]{""};
        cache_topArticleIdList = new String[]{""};
        cache_recommendArticleIdList = new String[]{""};
        cache_userList = new UserInfo[]{new UserInfo()};
        cache_status = 0;
        cache_userToBarStatus = 0;
    }
}
