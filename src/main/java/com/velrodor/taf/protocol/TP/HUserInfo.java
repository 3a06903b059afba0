/*
 * Serializes a user profile of five strings, uid, nickName, realName, license and intro, as JCE
 * tags 0 to 4. Every field is a String, so each tag is written only when its field is non-null and
 * is read back through readString.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HUserInfo extends JceStruct {
    public String intro = "";
    public String license = "";
    public String nickName = "";
    public String realName = "";
    public String uid = "";

    public HUserInfo() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // readString's result replaces each field outright. The empty-string initializer is not
        // passed as a fallback, so a field's value after reading depends only on the stream.
        this.uid = _is.readString(0, false);
        this.nickName = _is.readString(1, false);
        this.realName = _is.readString(2, false);
        this.license = _is.readString(3, false);
        this.intro = _is.readString(4, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        if (this.uid != null) {
            _os.write(this.uid, 0);
        }
        if (this.nickName != null) {
            _os.write(this.nickName, 1);
        }
        if (this.realName != null) {
            _os.write(this.realName, 2);
        }
        if (this.license != null) {
            _os.write(this.license, 3);
        }
        if (this.intro != null) {
            _os.write(this.intro, 4);
        }
        _os.finishWrite();
    }

    /**
     * The parameters follow tag order, not field declaration order. Passing null for any of them
     * makes writeTo omit that tag.
     */
    public HUserInfo(String uid, String nickName, String realName, String license, String intro) {
        this.uid = uid;
        this.nickName = nickName;
        this.realName = realName;
        this.license = license;
        this.intro = intro;
    }
}
