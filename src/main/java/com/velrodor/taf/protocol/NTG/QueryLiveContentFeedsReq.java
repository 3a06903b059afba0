/*
 * Carries a paged request for live content feeds with the same tag layout as QueryInfoReq, except
 * that tag 6 holds a QueryLiveInfoCond filter. writeTo sends the fields under JCE tags 0 to 6, and
 * readFrom reads them back from the same tags. The nested BasicInfo and condition structs
 * serialize through their own methods, and the static prototypes supply their types when decoding.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 直播服务内容资讯请求
 */
public final class QueryLiveContentFeedsReq extends JceStruct {

    public BasicInfo basicInfo = null;
    public int direction = 0;
    public String referId = "";
    public int offset = 0;
    public int size = 0;
    public String userName = "";
    public QueryLiveInfoCond condition = null;

    public QueryLiveContentFeedsReq() {
    }

    public QueryLiveContentFeedsReq(BasicInfo basicInfo, int direction, String referId, int offset, int size, String userName, QueryLiveInfoCond condition) {
        this.basicInfo = basicInfo;
        this.direction = direction;
        this.referId = referId;
        this.offset = offset;
        this.size = size;
        this.userName = userName;
        this.condition = condition;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Null structs and strings are left out of the stream; the ints at tags 1, 3 and 4 are
        // always written, so unset paging values go out as 0.
        if (null != this.basicInfo) {
            _os.writeStruct(this.basicInfo, 0);
        }
        _os.writeInt(this.direction, 1);
        if (null != this.referId) {
            _os.writeString(this.referId, 2);
        }
        _os.writeInt(this.offset, 3);
        _os.writeInt(this.size, 4);
        if (null != this.userName) {
            _os.writeString(this.userName, 5);
        }
        if (null != this.condition) {
            _os.writeStruct(this.condition, 6);
        }
        _os.endWrite();
    }

    static BasicInfo cache_basicInfo;

    static {
        // Prototype instances shared by all requests; readStruct uses them to know which type to
        // build for tags 0 and 6.
        cache_basicInfo = new BasicInfo();
    }

    static QueryLiveInfoCond cache_condition;

    static {
        cache_condition = new QueryLiveInfoCond();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.basicInfo = (BasicInfo) _is.readStruct(this.cache_basicInfo, 0, false);
        this.direction = _is.readInt(this.direction, 1, false);
        this.referId = _is.readString(2, false);
        this.offset = _is.readInt(this.offset, 3, false);
        this.size = _is.readInt(this.size, 4, false);
        this.userName = _is.readString(5, false);

        // The prototype's type decides how tag 6 is decoded, so it has to stay the same type that
        // writeTo writes there.
        this.condition = (com.velrodor.taf.protocol.NTG.QueryLiveInfoCond) _is.readStruct(this.cache_condition, 6, false);

        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
