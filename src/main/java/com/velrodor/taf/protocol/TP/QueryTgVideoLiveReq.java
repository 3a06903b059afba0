/*
 * Request struct that pairs a nested BasicInfo (tag 0) with two name strings, tgUpName and upName
 * (tags 1 and 2), for JCE serialization. It has the same fields and tags as QueryTgVipProductReq.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class QueryTgVideoLiveReq extends JceStruct {
    /**
     * Static prototype BasicInfo given to the stream to decode tag 0. readFrom casts the result
     * back to BasicInfo.
     */
    static BasicInfo cache_basicInfo = new BasicInfo();
    public BasicInfo basicInfo = null;
    public String tgUpName = "";
    public String upName = "";

    public QueryTgVideoLiveReq() {
    }

    public QueryTgVideoLiveReq(BasicInfo basicInfo, String tgUpName, String upName) {
        this.basicInfo = basicInfo;
        this.tgUpName = tgUpName;
        this.upName = upName;
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        this.basicInfo = (BasicInfo) _is.read(cache_basicInfo, 0, false);
        this.tgUpName = _is.readString(1, false);
        this.upName = _is.readString(2, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // basicInfo defaults to null, so unless one is set, tag 0 is left out and only the two
        // strings are written.
        if (this.basicInfo != null) {
            _os.write(this.basicInfo, 0);
        }
        if (this.tgUpName != null) {
            _os.write(this.tgUpName, 1);
        }
        if (this.upName != null) {
            _os.write(this.upName, 2);
        }
        _os.finishWrite();
    }
}
