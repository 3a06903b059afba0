/*
 * Request holding common BasicInfo at JCE tag 0 and a user name at tag 1; writeTo and readFrom
 * must keep these tags in step.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryLiveContentFeedsByAppReq extends JceStruct {

    public BasicInfo basicInfo = null;
    public String userName = "";

    public QueryLiveContentFeedsByAppReq() {
    }

    public QueryLiveContentFeedsByAppReq(BasicInfo basicInfo, String userName) {
        this.basicInfo = basicInfo;
        this.userName = userName;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // Each field is written only when non-null, so a default-constructed request, with
        // basicInfo null and userName empty, emits just tag 1 with an empty string.
        if (null != this.basicInfo) {
            _os.writeStruct(this.basicInfo, 0);
        }
        if (null != this.userName) {
            _os.writeString(this.userName, 1);
        }
        _os.endWrite();
    }

    static BasicInfo cache_basicInfo;

    static {
        // Shared prototype that tells readStruct to decode tag 0 as BasicInfo.
        cache_basicInfo = new BasicInfo();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.basicInfo = (BasicInfo) _is.readStruct(this.cache_basicInfo, 0, false);
        this.userName = _is.readString(1, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
