/*
 * Reply to a group config change, with a result code on tag 0 and a response message on tag 1.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class SetGroupConfigRsp extends JceStruct {

    public int ret = 0;
    /**
    * 响应信息
    **/
    public String message = "";

    public SetGroupConfigRsp() {
    }
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);

        // ret is always written, and a null message is left out.
        _os.writeInt(ret, 0);
        if (null != message) {
        _os.writeString(message, 1);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();

        // When tag 0 is missing, ret falls back to its current value.
        ret = _is.readInt(ret, 0, false);
        message = _is.readString(1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }
    static int cache_ret;
    public void display(StringBuilder _os, int _level) {
          //没有要显示的
    }

    public SetGroupConfigRsp( int ret,
           String message) {
        this.ret = ret;
        this.message = message;
    }
}
