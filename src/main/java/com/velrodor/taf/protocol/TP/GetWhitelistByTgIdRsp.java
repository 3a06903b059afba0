/*
 * Response holding a message at tag 0 and an array of HGroupWhiteList at tag 1. readFrom decodes
 * it and writeTo encodes it under the same tags, skipping null fields.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetWhitelistByTgIdRsp extends JceStruct {

    public GetWhitelistByTgIdRsp() {
        this.message = "";
        // whitelist starts null, so a default response writes the message but no tag 1.
        this.whitelist = null;
    }

    public GetWhitelistByTgIdRsp(String message, HGroupWhiteList[] whitelist) {
        this.message = message;
        this.whitelist = whitelist;
    }


    public String message;

    public HGroupWhiteList[] whitelist;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.message = js.readString(0, false);
        // readArray gets the one-element cache_whitelist with tag 1, and its element type matches
        // the HGroupWhiteList[] field it fills.
        this.whitelist = js.readArray(cache_whitelist, 1, false);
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
        if (null != this.whitelist) {
            // Only a null array is omitted; an empty but non-null array still goes through
            // writeArray.
            _os.writeArray(this.whitelist, 1);
        }
        _os.endWrite();
    }

    /**
     * Static one-element array whose single HGroupWhiteList is created once at class load and
     * shared by all instances.
     */
    static HGroupWhiteList[] cache_whitelist;
    static {
        cache_whitelist = new HGroupWhiteList[1];
        HGroupWhiteList tmp_0 = new HGroupWhiteList();
        cache_whitelist[0] = tmp_0;
    }
}
