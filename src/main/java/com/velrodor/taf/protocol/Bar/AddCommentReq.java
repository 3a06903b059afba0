/*
 * Request to post a comment, carrying client and user structs, the target article id, the comment
 * text and an original comment id on JCE tags 0 to 4; readFrom and writeTo must keep the same tag
 * for each field for a peer to decode it.
 */
package com.velrodor.taf.protocol.Bar;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 发表评论请求
 */
public final class AddCommentReq extends JceStruct {

    /**
     * 客户端信息.
     */
    public ClientInfo client;
    /**
     * 用户信息.
     */
    public UserInfo userInfo;
    /**
     * 要评论的文章id.
     */
    public String articleId;
    /**
     * 评论内容.
     */
    public String content;
    /**
     * 原评论id.
     */
    public String commentId;

    public AddCommentReq() {
        // client and userInfo start null, so a default instance writes only tags 2 to 4 until both
        // are set.
        client = null;
        userInfo = null;
        articleId = "";
        content = "";
        commentId = "";
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.readBegin();
        // The static prototypes tell the reader which struct type to build; the result is cast
        // back to the field's type.
        client = (ClientInfo) jceInputStream.readStruct(cache_client, 0, false);
        userInfo = (UserInfo) jceInputStream.readStruct(cache_userInfo, 1, false);
        articleId = jceInputStream.readString(2, false);
        content = jceInputStream.readString(3, false);
        commentId = jceInputStream.readString(4, false);
        _jce_double_precision_ = jceInputStream.readEnd();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.writeBegin(_jce_double_precision_);
        // Each reference field is written only when non-null, so setting one to null drops its tag
        // from the output.
        if (client != null) {
            jceOutputStream.writeStruct(client, 0);
        }
        if (userInfo != null) {
            jceOutputStream.writeStruct(userInfo, 1);
        }
        if (articleId != null) {
            jceOutputStream.writeString(articleId, 2);
        }
        if (content != null) {
            jceOutputStream.writeString(content, 3);
        }
        if (commentId != null) {
            jceOutputStream.writeString(commentId, 4);
        }
        jceOutputStream.writeEnd();
    }

    public AddCommentReq(ClientInfo client, UserInfo userInfo, String articleId, String content, String commentId) {
        super();
        this.client = client;
        this.userInfo = userInfo;
        this.articleId = articleId;
        this.content = content;
        this.commentId = commentId;
    }

    /**
     * One prototype per class, shared by all instances and created when the class loads.
     */
    static ClientInfo cache_client = new ClientInfo();
    static UserInfo cache_userInfo = new UserInfo();
}
