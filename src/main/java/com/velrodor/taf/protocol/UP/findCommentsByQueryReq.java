/*
 * Query request for a page of comments in the board identified by bid and bkid, with thirteen
 * fields serialized under tags 0 to 12 in declaration order. The non-zero defaults (count 20,
 * beforeOrAfter "before", isFrontServer 1, iswordsfilter 1) only hold when the no-argument
 * constructor is used, because the full constructor overwrites every field. readFrom mirrors
 * writeTo tag by tag, and integer and string tags are interleaved, so both methods must keep the
 * same tag number for each field or the decoded values land in the wrong fields.
 */
package com.velrodor.taf.protocol.UP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class findCommentsByQueryReq extends JceStruct {
    public int bid = 0;
    public String bkid = "";
    public String userid = "";//用户id    占位则传""
    public int status = 0;//0:删除过滤；1：只返回未删除；2：只返回未审核；3：只返回已删除；4：只返回已审核；默认传0，不过滤；其他值默认传0
    public int start = 0;//分页数据阅读位置
    public int iscontaincurid = 0;//是否包含cid，如果包含，返回评论条数数据，否则返回评论条数-1
    public int count = 20;//获取数据条数，默认20条
    public String beforeOrAfter = "before";//如果传了cid则进行此逻辑判断
    public int isFrontServer = 1;//是否是前端站点调用，0：不是，1：是，如果是前端站点，则处理前端站点的过滤条件
    public int cid = 0;//评论id，默认为0，如果传了大于0，则根据此评论进行过滤
    public String touserid = "";//接口根据哪个用户过滤评论数据 (占位则传"")
    public int iswordsfilter = 1;//0：不过滤敏感词，1：后台返回数据前进行过滤敏感词，默认为1进行过滤处理。
    public int isuserjoincomments = 0;// 1：userid参与的评论；

    public findCommentsByQueryReq() {

    }

    /**
     * Assigns every argument directly without checks, so passing null for bkid, userid,
     * beforeOrAfter or touserid means writeTo omits that string's tag.
     */
    public findCommentsByQueryReq(int bid, String bkid, String userid, int status, int start, int iscontaincurid, int count, String beforeOrAfter, int isFrontServer, int cid, String touserid, int iswordsfilter, int isuserjoincomments) {

        this.bid = bid;
        this.bkid = bkid;
        this.userid = userid;
        this.status = status;
        this.start = start;
        this.iscontaincurid = iscontaincurid;
        this.count = count;
        this.beforeOrAfter = beforeOrAfter;
        this.isFrontServer = isFrontServer;
        this.cid = cid;
        this.touserid = touserid;
        this.iswordsfilter = iswordsfilter;
        this.isuserjoincomments = isuserjoincomments;
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(_jce_double_precision_);
        os.writeInt(bid, 0);
        if (bkid != null) os.writeString(bkid, 1);
        if (userid != null) os.writeString(userid, 2);
        os.writeInt(status, 3);
        os.writeInt(start, 4);
        os.writeInt(iscontaincurid, 5);
        os.writeInt(count, 6);
        if (beforeOrAfter != null) os.writeString(beforeOrAfter, 7);
        os.writeInt(isFrontServer, 8);
        os.writeInt(cid, 9);
        if (touserid != null) os.writeString(touserid, 10);
        os.writeInt(iswordsfilter, 11);
        os.writeInt(isuserjoincomments, 12);
        os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        bid = is.readInt(bid, 0, false);
        bkid = is.readString(1, false);
        userid = is.readString(2, false);
        status = is.readInt(status, 3, false);
        start = is.readInt(start, 4, false);
        iscontaincurid = is.readInt(iscontaincurid, 5, false);
        // count passes its current value as the fallback for tag 6, which is 20 on an object made
        // with the no-argument constructor.
        count = is.readInt(count, 6, false);
        // Unlike the integer reads, string reads take no fallback argument, so the "before"
        // default is never handed to the stream.
        beforeOrAfter = is.readString(7, false);
        isFrontServer = is.readInt(isFrontServer, 8, false);
        cid = is.readInt(cid, 9, false);
        touserid = is.readString(10, false);
        iswordsfilter = is.readInt(iswordsfilter, 11, false);
        isuserjoincomments = is.readInt(isuserjoincomments, 12, false);
        _jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder sb, int l) {

    }
}
