/*
 * Login request carrying the client BasicInfo, a user name and a password as JCE tags 0, 1 and 2.
 * All three are optional when read. writeTo emits them in tag order and drops any that is null, so
 * a request built with a null basicInfo goes out with only the two strings.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 登录请求
 */
public final class LoginReq extends JceStruct {

    public BasicInfo basicInfo;
    /**
     * 用户名
     */
    public String upName;
    /**
     * 密码
     */
    public String pwd;

    public LoginReq() {
        // basicInfo starts null, so a default instance writes no tag 0.
        basicInfo = null;
        upName = "";
        pwd = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_basicInfo, declared below, is the template that tells readStruct to decode tag 0
        // as a BasicInfo.
        this.basicInfo = (BasicInfo) inputStream.readStruct(cache_basicInfo, 0, false);
        this.upName = inputStream.readString(1, false);
        this.pwd = inputStream.readString(2, false);
        this._jce_double_precision_ = inputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.basicInfo != null) {
            outputStream.writeStruct(this.basicInfo, 0);
        }
        if (this.upName != null) {
            outputStream.writeString(this.upName, 1);
        }
        if (this.pwd != null) {
            outputStream.writeString(this.pwd, 2);
        }
        outputStream.endWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();

    public LoginReq(BasicInfo basicInfo, String upName, String pwd) {
        this.basicInfo = basicInfo;
        this.upName = upName;
        this.pwd = pwd;
    }
}
