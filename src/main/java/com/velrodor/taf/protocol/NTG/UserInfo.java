/*
 * Encodes a small user record in JCE tagged form: int userId under tag 0, userName, upName and
 * avatar strings under tags 1 to 3, and an int type under tag 4. readFrom and writeTo must keep
 * this mapping identical.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UserInfo extends JceStruct {
    public int userId = 0;
    public String userName = "";
    public String upName = "";
    public String avatar = "";
    public int type = 0;

    public UserInfo() {
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.beginRead();
        // Int fields keep their current value when their tag is absent. String fields take
        // whatever readString returns instead of keeping "".
        this.userId = inputStream.read(this.userId, 0, false);
        this.userName = inputStream.readString(1, false);
        this.upName = inputStream.readString(2, false);
        this.avatar = inputStream.readString(3, false);
        this.type = inputStream.read(this.type, 4, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        // userId and type are always written. Each string is written only if non-null; for
        // example, a null avatar leaves tag 3 out and type follows directly under tag 4.
        outputStream.write(this.userId, 0);
        String userName = this.userName;
        if (userName != null) {
            outputStream.write(userName, 1);
        }
        String upName = this.upName;
        if (upName != null) {
            outputStream.write(upName, 2);
        }
        String avatar = this.avatar;
        if (avatar != null) {
            outputStream.write(avatar, 3);
        }
        outputStream.write(this.type, 4);
        outputStream.endWrite();
    }

    /**
     * Assigns arguments directly, with no null checks, so null strings pass through to writeTo and
     * are omitted there.
     */
    public UserInfo(int userId, String userName, String upName, String avatar, int type) {
        this.userId = userId;
        this.userName = userName;
        this.upName = upName;
        this.avatar = avatar;
        this.type = type;
    }
}
