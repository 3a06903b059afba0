/*
 * Reply to the gag-state query, holding a result code, a status message and an array of group
 * members. These go on tags 0, 1 and 2 and are read back from the same tags.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryUserGagRsp extends JceStruct {

    public int ret = 0;
    /**
    * 状态信息
    **/
    public String message = "";
    /**
    * 禁言用户信息
    **/
    public GroupFriend[] data = null;

    public QueryUserGagRsp() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        // ret is an int and is always written, even when it is zero. message and data are skipped
        // when null.
        _os.writeInt(ret, 0);
        if (null != message) {
        _os.writeString(message, 1);
        }
        if (null != data) {
        _os.writeArray(data, 2);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        // The current value of ret is passed as the fallback, so a missing tag 0 leaves it
        // unchanged.
        ret = _is.readInt(ret, 0, false);
        message = _is.readString(1, false);
        data = _is.readArray(cache_data, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static int cache_ret;
    static GroupFriend[] cache_data;

    static {
        // The one-element array only gives readArray the element type, GroupFriend.
        cache_data = new GroupFriend[1];
        cache_data[0] = new GroupFriend();
    }
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public QueryUserGagRsp( int ret,
           String message,
           GroupFriend[] data) {
        this.ret = ret;
        this.message = message;
        this.data = data;
    }
}
