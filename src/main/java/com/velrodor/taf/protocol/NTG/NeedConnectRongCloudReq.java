/*
 * Asks whether the named user needs a connection, sending the client BasicInfo on tag 0 and the
 * user name on tag 1 in JCE form. Both tags are optional when read, and writeTo skips either one
 * when it is null. A default instance, whose basicInfo is null, therefore writes only the empty
 * user name.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 需要连接融云请求
 */
public final class NeedConnectRongCloudReq extends JceStruct {

    public BasicInfo basicInfo;
    /**
     * 用户名
     */
    public String upName;

    public NeedConnectRongCloudReq() {
        basicInfo = null;
        upName = "";
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_basicInfo, declared below the methods, is the type template for decoding tag 0 as
        // a BasicInfo.
        this.basicInfo = (BasicInfo) inputStream.readStruct(cache_basicInfo, 0, false);
        this.upName = inputStream.readString(1, false);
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
        outputStream.endWrite();
    }

    static BasicInfo cache_basicInfo = new BasicInfo();

    public NeedConnectRongCloudReq(BasicInfo basicInfo, String upName) {
        this.basicInfo = basicInfo;
        this.upName = upName;
    }
}
