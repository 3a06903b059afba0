/*
 * Holds the result of an encode request, a return code, a message and the encoded text, as a JCE
 * struct on tags 1 to 3; EncodeService reads it from the "rsp" entry of the reply packet.
 */
package com.velrodor.taf.protocol.AT;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 加密响应
 */
public final class EncodeRsp extends JceStruct {

    /**
     * 返回码.
     */
    public int retCode;
    /**
     * 信息.
     */
    public String retMsg;
    /**
     * 加密后数据.
     */
    public String encrypted;

    public EncodeRsp() {
        retCode = 0;
        retMsg = "";
        encrypted = "";
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        jceInputStream.readBegin();
        retCode = jceInputStream.readInt(retCode, 1, false);
        retMsg = jceInputStream.readString(2, false);
        encrypted = jceInputStream.readString(3, false);
        _jce_double_precision_ = jceInputStream.readEnd();
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.writeBegin(_jce_double_precision_);
        // retCode is written unconditionally since an int cannot be null; the two strings are
        // omitted when null, so a peer reading them can find those tags missing.
        jceOutputStream.writeInt(retCode, 1);
        if (retMsg != null) {
            jceOutputStream.writeString(retMsg, 2);
        }
        if (encrypted != null) {
            jceOutputStream.writeString(encrypted, 3);
        }
        jceOutputStream.writeEnd();
    }

    public EncodeRsp(int retCode, String retMsg, String encrypted) {
        super();
        this.retCode = retCode;
        this.retMsg = retMsg;
        this.encrypted = encrypted;
    }
}
