/*
 * Request pairing a TPStockBasic struct at tag 0 with an upName string at tag 1. Both are decoded
 * by readFrom and encoded by writeTo under the same tags, and null fields are not written.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPoolColumnReq extends JceStruct {

    public GetPoolColumnReq() {
        // basicInfo defaults to null, so a default request writes only tag 1.
        this.basicInfo = null;
        this.upName = "";
    }

    public GetPoolColumnReq(TPStockBasic basicInfo, String upName) {
        this.basicInfo = basicInfo;
        this.upName = upName;
    }


    public TPStockBasic basicInfo;

    public String upName;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // cache_basicInfo is the instance readStruct is given for tag 0, and the result is cast
        // back to TPStockBasic.
        this.basicInfo = (TPStockBasic) js.readStruct(cache_basicInfo, 0, false);
        this.upName = js.readString(1, false);
        this._jce_double_precision_ = js.getDoublePrecision();
    }



    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.basicInfo) {
            _os.writeStruct(this.basicInfo, 0);
        }
        if (null != this.upName) {
            _os.writeString(this.upName, 1);
        }
        _os.endWrite();
    }

    /**
     * Static TPStockBasic built once at class load and shared by every instance's readFrom.
     */
    static TPStockBasic cache_basicInfo = new TPStockBasic();
}
