/*
 * Request holding a header struct at tag 0 and a tgId string at tag 1. readFrom decodes them and
 * writeTo encodes them under the same tags, leaving out either one when it is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetWhitelistByTgIdReq extends JceStruct {

    public GetWhitelistByTgIdReq() {
        // header defaults to null, so a default request writes only tag 1.
        this.header = null;
        this.tgId = "";
    }

    public GetWhitelistByTgIdReq(HHeaderInfo header, String tgId) {
        this.header = header;
        this.tgId = tgId;
    }


    public HHeaderInfo header;

    public String tgId;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // cache_header is the instance readStruct is given for tag 0, and the result is cast back
        // to HHeaderInfo.
        this.header = (HHeaderInfo) js.readStruct(cache_header, 0, false);
        this.tgId = js.readString(1, false);
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.header) {
            _os.writeStruct(this.header, 0);
        }
        if (null != this.tgId) {
            _os.writeString(this.tgId, 1);
        }
        _os.endWrite();
    }

    /**
     * Static header built once when the class loads and reused by every readFrom call.
     */
    static HHeaderInfo cache_header = new HHeaderInfo();
}
