/*
 * Carries three strings, tgId, uid and nickName, over a JCE stream as tags 0, 1 and 2. readFrom
 * and writeTo use the same tag for each field and handle the fields in ascending tag order.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HGroupWhiteList extends JceStruct {
    public String tgId = "";
    public String uid = "";
    public String nickName = "";

    public HGroupWhiteList() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.tgId = _is.readString(0, false);
        this.uid = _is.readString(1, false);
        this.nickName = _is.readString(2, false);
        // finishRead's result is kept in _jce_double_precision_ and passed back to startWrite, so
        // a decoded object is written out again with the same setting.
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // A null string is skipped, which leaves its tag out of the output. Because of the ""
        // initializers, this only happens after an explicit null is assigned.
        if (this.tgId != null) {
            _os.write(this.tgId, 0);
        }
        if (this.uid != null) {
            _os.write(this.uid, 1);
        }
        if (this.nickName != null) {
            _os.write(this.nickName, 2);
        }
        _os.finishWrite();
    }

    public HGroupWhiteList(String tgId, String uid, String nickName) {
        this.tgId = tgId;
        this.uid = uid;
        this.nickName = nickName;
    }
}
