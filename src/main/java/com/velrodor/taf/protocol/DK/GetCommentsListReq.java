/*
 * Paging request for a comment list: platform, start offset, page size and user id at tags 0–3.
 * Every tag is optional on read, and only sUid is skipped on write when null.
 */
package com.velrodor.taf.protocol.DK;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 获取评论列表
 */
public final class GetCommentsListReq extends JceStruct {
    public int plat = 0;
    // 平台
    public int iOffset = 0;
    // 起始提问记录（从0开始）
    public int iPagesize = 0;
    // 一共请求多少条
    public String sUid = "";
    // 获取当前在线用户uid或用户账号

    public GetCommentsListReq() {
    }

    public GetCommentsListReq(int plat, int iOffset, int iPagesize, String sUid) {
        this.plat = plat;
        this.iOffset = iOffset;
        // With offsets counted from 0, a caller paging 20 at a time sends iOffset 0, 20, 40 with
        // iPagesize 20 each time.
        this.iPagesize = iPagesize;
        this.sUid = sUid;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each readInt keeps the field's current value as its default when that tag is absent.
        this.plat = _is.readInt(this.plat, 0, false);
        this.iOffset = _is.readInt(this.iOffset, 1, false);
        this.iPagesize = _is.readInt(this.iPagesize, 2, false);
        this.sUid = _is.readString(3, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(_jce_double_precision_);
        // The three ints are written unconditionally. sUid is the only field that can be left out.
        _os.writeInt(this.plat, 0);
        _os.writeInt(this.iOffset, 1);
        _os.writeInt(this.iPagesize, 2);
        if (this.sUid != null) {
            _os.writeString(this.sUid, 3);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
