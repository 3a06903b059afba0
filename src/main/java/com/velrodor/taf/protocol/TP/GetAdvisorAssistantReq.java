/*
 * Request holding a header struct at tag 0 and an id string at tag 1. readFrom and writeTo use the
 * same tags, and writeTo omits either field when it is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetAdvisorAssistantReq extends JceStruct {

    public GetAdvisorAssistantReq() {
        // With stHeader null by default, only tgId is written until a header is set.
        this.stHeader = null;
        this.tgId = "";
    }

    public GetAdvisorAssistantReq(HHeaderInfo stHeader, String tgId) {
        this.stHeader = stHeader;
        this.tgId = tgId;
    }


    public HHeaderInfo stHeader;

    public String tgId;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // cache_stHeader is the instance readStruct is given for tag 0, and the result is cast
        // back to HHeaderInfo.
        this.stHeader = (HHeaderInfo) js.readStruct(cache_stHeader, 0, false);
        this.tgId = js.readString(1, false);
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.stHeader) {
            _os.writeStruct(this.stHeader, 0);
        }
        if (null != this.tgId) {
            _os.writeString(this.tgId, 1);
        }
        _os.endWrite();
    }

    /**
     * One HHeaderInfo built at class load and reused by every readFrom call on any instance.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
}
