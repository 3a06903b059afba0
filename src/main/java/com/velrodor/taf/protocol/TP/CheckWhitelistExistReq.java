/*
 * Request carrying a header struct and two id strings as tags 0 to 2. readFrom decodes them and
 * writeTo encodes them with matching tag numbers, leaving out any field that is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class CheckWhitelistExistReq extends JceStruct {

    public CheckWhitelistExistReq() {
        // header defaults to null, so a default request writes only tags 1 and 2.
        this.header = null;
        this.uid = "";
        this.tgId = "";
    }

    public CheckWhitelistExistReq(HHeaderInfo header, String uid, String tgId) {
        this.header = header;
        this.uid = uid;
        this.tgId = tgId;
    }


    public HHeaderInfo header;

    public String uid;

    public String tgId;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // cache_header is the instance readStruct is given for tag 0, and the result is cast back
        // to HHeaderInfo.
        this.header = (HHeaderInfo) js.readStruct(cache_header, 0, false);
        this.uid = js.readString(1, false);
        this.tgId = js.readString(2, false);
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
        if (null != this.uid) {
            _os.writeString(this.uid, 1);
        }
        if (null != this.tgId) {
            _os.writeString(this.tgId, 2);
        }
        _os.endWrite();
    }

    /**
     * Static, so it is created once when the class loads and shared by every instance's readFrom.
     */
    static HHeaderInfo cache_header = new HHeaderInfo();
}
