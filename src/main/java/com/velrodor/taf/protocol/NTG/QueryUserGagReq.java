/*
 * Request asking for users' gag state in a group, carrying common basic info, a group id, a
 * condition string and an optional user name. writeTo puts each non-null field under tags 0 to 3,
 * and readFrom reads the same tags back in the same order. Both sides must keep the tag numbers in
 * step.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
* 查询用户在群里的禁言状态
**/
public final class QueryUserGagReq extends JceStruct {

    public BasicInfo basicInfo = null;
    /**
    * 群id
    **/
    public String groupId = "";
    /**
    * 查询条件(1：已禁言用户；2：未禁言用户；3：所有用户)
    **/
    public String condition = "";
    /**
    * 用户名称, 可以为空
    **/
    public String upName = "";

    public QueryUserGagReq() {
    }
    /**
     * Null fields are left out of the stream rather than written empty. The double precision
     * setting is passed to the stream before any field is written.
     */
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        if (null != groupId) {
        _os.writeString(groupId, 1);
        }
        if (null != condition) {
        _os.writeString(condition, 2);
        }
        if (null != upName) {
        _os.writeString(upName, 3);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        // cache_basicInfo only serves as the template telling readStruct which type to build.
        // Every tag read here is optional, as the false flag marks.
        basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        groupId = _is.readString(1, false);
        condition = _is.readString(2, false);
        upName = _is.readString(3, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static BasicInfo cache_basicInfo;

    static {
        cache_basicInfo = new BasicInfo();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryUserGagReq( BasicInfo basicInfo,
      String groupId,
      String condition,
      String upName) {
        this.basicInfo = basicInfo;
        this.groupId = groupId;
        this.condition = condition;
        this.upName = upName;
    }
}
