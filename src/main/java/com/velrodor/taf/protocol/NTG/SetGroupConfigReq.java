/*
 * Request to change a group's gag settings, where the config code picks one of four actions, sent
 * along with the group id, type and operator. Tags 0 to 4 are written and read in the same order.
 * basicInfo and the strings are skipped when null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SetGroupConfigReq extends JceStruct {

    public BasicInfo basicInfo = null;
    /**
    * 群id
    **/
    public String groupId = "";
    /**
    * 设置选项：
    * 1：禁言
    * 2：取消禁言
    * 3：全员禁言
    * 4：取消全员禁言
    **/
    public int config = 0;
    /**
    * 所属类型
    **/
    public int type = 0;
    /**
     * Sent on tag 4, and left out of the stream when null.
     */
    public String operator = "";

    public SetGroupConfigReq() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        if (null != basicInfo) {
        _os.writeStruct(basicInfo, 0);
        }
        if (null != groupId) {
        _os.writeString(groupId, 1);
        }
        // config and type are always sent. An unset config goes out as 0, which matches none of
        // the listed options 1 to 4.
        _os.writeInt(config, 2);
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
        // The int fields fall back to their current values when their tags are absent.
        config = _is.readInt(config, 2, false);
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

    public SetGroupConfigReq( BasicInfo basicInfo,
    String groupId,
    int config,
    int type,
    String operator) {
        this.basicInfo = basicInfo;
        this.groupId = groupId;
        this.config = config;
        this.type = type;
        this.operator = operator;
    }
}
