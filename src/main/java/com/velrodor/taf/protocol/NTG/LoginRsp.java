/*
 * Login response with a result code, a message and a UserInfo on JCE tags 0 to 2. readFrom treats
 * every tag as optional; it keeps ret at its current value when tag 0 is missing and decodes tag 2
 * through the cache_userInfo template. writeTo always writes ret and skips message or userInfo
 * when they are null.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 登录回应
 */
public final class LoginRsp extends JceStruct {

    public int ret;
    public String message;
    public UserInfo userInfo;

    public LoginRsp() {
        ret = 0;
        message = "";
        userInfo = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        this.ret = inputStream.readInt(this.ret, 0, false);
        this.message = inputStream.readString(1, false);
        // The cast is needed because readStruct's result is not typed as UserInfo. The optional
        // flag lets tag 2 be missing.
        this.userInfo = (UserInfo) inputStream.readStruct(cache_userInfo, 2, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        outputStream.writeInt(this.ret, 0);
        if (this.message != null) {
            outputStream.writeString(this.message, 1);
        }
        // userInfo defaults to null, so a default response carries only ret and message.
        if (this.userInfo != null) {
            outputStream.writeStruct(this.userInfo, 2);
        }
        outputStream.endWrite();
    }

    static int cache_ret;
    static UserInfo cache_userInfo = new UserInfo();

    public LoginRsp(int ret, String message, UserInfo userInfo) {
        this.ret = ret;
        this.message = message;
        this.userInfo = userInfo;
    }
}
