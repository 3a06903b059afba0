/*
 * Represents one comment and its nested data as a JCE struct with tags 0 to 8: three id strings, a
 * long publish time, two UserInfo structs, a CountInfo, the text and an IpInfo. readFrom decodes
 * each nested struct through readStruct with a static cache_ instance as its template, so that
 * type's own readFrom reads its part. writeTo follows the same tag order and skips null
 * references.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class Comment extends JceStruct {
    /**
     * Shared templates for readStruct. cOwner and cTarget are both UserInfo, but each has its own
     * template.
     */
    static UserInfo cache_cOwner = new UserInfo();
    static UserInfo cache_cTarget = new UserInfo();
    static CountInfo cache_count = new CountInfo();
    static IpInfo cache_ipInfo = new IpInfo();
    public String commentId = "";
    public String refArticleId = "";
    public String refCommentId = "";
    /**
     * Tag 3. As a primitive it is written on every call, 0L included, and readFrom passes its
     * current value as the default when the tag is missing.
     */
    public long pubtime = 0L;
    public UserInfo cOwner = null;
    public UserInfo cTarget = null;
    public CountInfo count = null;
    public String content = "";
    public IpInfo ipInfo = null;

    public void display(StringBuilder builder, int indent) {
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        this.commentId = input.readString(0, false);
        this.refArticleId = input.readString(1, false);
        this.refCommentId = input.readString(2, false);
        this.pubtime = input.readLong(this.pubtime, 3, false);
        // Tags 4 and 5 both hold UserInfo, so swapping the tag numbers would swap the two users'
        // data without any type error.
        this.cOwner = (UserInfo)input.readStruct(cache_cOwner, 4, false);
        this.cTarget = (UserInfo)input.readStruct(cache_cTarget, 5, false);
        this.count = (CountInfo)input.readStruct(cache_count, 6, false);
        this.content = input.readString(7, false);
        this.ipInfo = (IpInfo)input.readStruct(cache_ipInfo, 8, false);
        super._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(super._jce_double_precision_);
        if (null != this.commentId) {
            output.writeString(this.commentId, 0);
        }

        if (null != this.refArticleId) {
            output.writeString(this.refArticleId, 1);
        }

        if (null != this.refCommentId) {
            output.writeString(this.refCommentId, 2);
        }

        output.writeLong(this.pubtime, 3);
        if (null != this.cOwner) {
            output.writeStruct(this.cOwner, 4);
        }

        if (null != this.cTarget) {
            output.writeStruct(this.cTarget, 5);
        }

        if (null != this.count) {
            output.writeStruct(this.count, 6);
        }

        if (null != this.content) {
            output.writeString(this.content, 7);
        }

        if (null != this.ipInfo) {
            output.writeStruct(this.ipInfo, 8);
        }

        output.endWrite();
    }

    /**
     * Keeps the nested structs by reference, so writeTo encodes whatever state they hold when it
     * runs.
     */
    public Comment(String commentId, String refArticleId, String refCommentId, long pubtime, UserInfo cOwner, UserInfo cTarget, CountInfo count, String content, IpInfo ipInfo) {
        this.commentId = commentId;
        this.refArticleId = refArticleId;
        this.refCommentId = refCommentId;
        this.pubtime = pubtime;
        this.cOwner = cOwner;
        this.cTarget = cTarget;
        this.count = count;
        this.content = content;
        this.ipInfo = ipInfo;
    }

    public Comment() {
    }
}
