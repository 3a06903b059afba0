/*
 * Request to gag, ungag or remove one user in a group, or to switch a gag on all members, as
 * chosen by type. basicInfo goes on tag 0, then group id, user name, type and operator on tags 1
 * to 4. readFrom reads them back in the same order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SetGroupUserGagReq extends JceStruct {

    public BasicInfo basicInfo = null;
    /**
    * 群id
    **/
    public String groupId = "";
    /**
    * 用户名称
    **/
    public String upName = "";
    /**
    * 操作类型：1：全员禁言
    * 		2：取消全员禁言
    * 		3：给用户授予禁言
    * 		4：撤销用户禁言
    * 		5: 删除用户
    **/
    public int type = 0;
    /**
    * 操作者名称
    **/
    public String operator = "";

    public SetGroupUserGagReq() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        if (null != groupId) {
        _os.writeString(groupId, 1);
        }
        if (null != upName) {
        _os.writeString(upName, 2);
        }
        // type is always written, so a default 0 goes out and matches none of the listed actions 1
        // to 5. Its codes differ from SetGroupConfigReq.config: here 1 gags all members, while
        // there 1 gags a user.
        _os.writeInt(type, 3);
        if (null != operator) {
        _os.writeString(operator, 4);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        groupId = _is.readString(1, false);
        upName = _is.readString(2, false);
        // type falls back to its current value when tag 3 is absent. The string reads take no
        // fallback argument.
        type = _is.readInt(type, 3, false);
        operator = _is.readString(4, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static BasicInfo cache_basicInfo;

    static {
        cache_basicInfo = new BasicInfo();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public SetGroupUserGagReq( BasicInfo basicInfo,
    String groupId,
    String upName,
    int type,
    String operator) {
        this.basicInfo = basicInfo;
        this.groupId = groupId;
        this.upName = upName;
        this.type = type;
        this.operator = operator;
    }
}
