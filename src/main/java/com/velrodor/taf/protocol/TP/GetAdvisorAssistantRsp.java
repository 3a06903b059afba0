/*
 * Response holding a message at tag 0 and an array of HUserInfo at tag 1. readFrom decodes it and
 * writeTo encodes it under the same tags.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetAdvisorAssistantRsp extends JceStruct {

    public GetAdvisorAssistantRsp() {
        this.message = "";
        // userInfos starts null, so a default response writes the message but no tag 1.
        this.userInfos = null;
    }

    public GetAdvisorAssistantRsp(String message, HUserInfo[] userInfos) {
        this.message = message;
        this.userInfos = userInfos;
    }


    public String message;

    public HUserInfo[] userInfos;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.message = js.readString(0, false);
        // readArray gets the one-element cache_userInfos with tag 1, and its element type matches
        // the HUserInfo[] field it fills.
        this.userInfos = js.readArray(cache_userInfos, 1, false);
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
        if (null != this.userInfos) {
            // Only a null array is omitted; an empty but non-null array is still passed to
            // writeArray.
            _os.writeArray(this.userInfos, 1);
        }
        _os.endWrite();
    }

    /**
     * Static one-element array whose single HUserInfo is created once when the class loads and
     * shared by all instances.
     */
    static HUserInfo[] cache_userInfos;
    static {
        cache_userInfos = new HUserInfo[1];
        HUserInfo tmp_0 = new HUserInfo();
        cache_userInfos[0] = tmp_0;
    }
}
