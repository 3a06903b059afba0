/*
 * Request to mark messages in a group as read. It carries basic info, the message id array and the
 * group id on tags 0, 1 and 2, written and read in that order.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SetGroupMsgReadReq extends JceStruct {

    public BasicInfo basicInfo = null;
    /**
    * 消息id
    **/
    public String[] msgIds = null;
    /**
    * 群id
    **/
    public String groupId = "";

    public SetGroupMsgReadReq() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        if (null != msgIds) {
        // The String array is written with the general writeArray and read back with
        // readStringArray on the same tag.
        _os.writeArray(msgIds, 1);
        }
        if (null != groupId) {
        _os.writeString(groupId, 2);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        msgIds = _is.readStringArray(cache_msgIds, 1, false);
        groupId = _is.readString(2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static BasicInfo cache_basicInfo;
    static String[] cache_msgIds;

    static {
        cache_basicInfo = new BasicInfo();
        // The one-element array is the template for readStringArray.
        cache_msgIds = new String[1];
        cache_msgIds[0] = "";
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public SetGroupMsgReadReq( BasicInfo basicInfo,
      String[] msgIds,
      String groupId) {
        this.basicInfo = basicInfo;
        this.msgIds = msgIds;
        this.groupId = groupId;
    }
}
