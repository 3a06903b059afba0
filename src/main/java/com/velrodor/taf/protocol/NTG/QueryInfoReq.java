/*
 * Carries a paged information query: common BasicInfo, a direction and reference id, offset and
 * size, a user name and an optional QueryInfoCond filter. writeTo serializes the fields under JCE
 * tags 0 to 6 and readFrom decodes the same tags in the same order. The nested BasicInfo at tag 0
 * and the condition at tag 6 go through their own writeTo and readFrom.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryInfoReq extends JceStruct {

    public BasicInfo basicInfo = null;
    public int direction = 0;
    public String referId = "";
    public int offset = 0;
    public int size = 0;
    public String userName = "";
    public QueryInfoCond condition = null;

    public QueryInfoReq() {

    }

    public QueryInfoReq(BasicInfo basicInfo, int direction, String referId, int offset, int size, String userName, QueryInfoCond condition) {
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
        // Nested structs and strings are skipped when null, so the receiver sees those tags as
        // absent; direction, offset and size are always written, as 0 when unset.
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

    /**
     * Static prototype instances, created once when the class loads and shared by every
     * QueryInfoReq, that tell readStruct which type to decode for tags 0 and 6.
     */
    static BasicInfo cache_basicInfo;

    static QueryInfoCond cache_condition;

    static {
        cache_basicInfo = new BasicInfo();
    }

    static {
        cache_condition = new QueryInfoCond();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The false argument marks each tag as optional, and each readStruct result is cast back
        // to the type of its prototype.
        this.basicInfo = (BasicInfo) _is.readStruct(this.cache_basicInfo, 0, false);
        this.direction = _is.readInt(this.direction, 1, false);
        this.referId = _is.readString(2, false);
        this.offset = _is.readInt(this.offset, 3, false);
        this.size = _is.readInt(this.size, 4, false);
        this.userName = _is.readString(5, false);
        this.condition = (QueryInfoCond) _is.readStruct(this.cache_condition, 6, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
