/*
 * Response holding a message string at tag 0 and an existence flag at tag 1, read by readFrom and
 * written by writeTo under the same tags.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CheckWhitelistExistRsp extends JceStruct {

    public CheckWhitelistExistRsp() {
        this.message = "";
        this.existFlag = false;
    }

    public CheckWhitelistExistRsp(String message, boolean existFlag) {
        this.message = message;
        this.existFlag = existFlag;
    }


    public String message;

    public boolean existFlag;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.message = js.readString(0, false);
        // Passes the current existFlag, which is false after the no-argument constructor, to
        // readBoolean along with tag 1.
        this.existFlag = js.readBoolean(this.existFlag, 1, false);
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.message) {
            _os.writeString(this.message, 0);
        }
        // existFlag is a primitive, so unlike message it is written on every call, even when it is
        // false.
        _os.writeBoolean(this.existFlag, 1);
        _os.endWrite();
    }

}
