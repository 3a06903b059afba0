/*
 * Carries the subscribe-to-live request: a BasicInfo struct and two strings under JCE tags 0, 1
 * and 2. readFrom fills each field by tag. writeTo emits only the non-null fields, in tag order,
 * so a field left null is absent from the output.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class SubscribeVideoLiveReq extends JceStruct {
    public BasicInfo basicInfo;
    public String videoId;
    public String upName;
    public SubscribeVideoLiveReq() {
        // basicInfo starts null, so a default-constructed request writes no tag 0 until one is
        // set.
        this.basicInfo = null;
        this.videoId = "";
        this.upName = "";
    }
    public SubscribeVideoLiveReq(BasicInfo basicInfo, String videoId, String upName) {
        this.basicInfo = basicInfo;
        this.videoId = videoId;
        this.upName = upName;
    }

    @Override
    public void display(StringBuilder __sb, int __level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // cache_basicInfo, a shared empty BasicInfo, is passed to readStruct as the type sample,
        // and the result is cast back to BasicInfo.
        this.basicInfo = (BasicInfo) _is.readStruct(cache_basicInfo, 0, false);
        this.videoId = _is.readString(1, false);
        this.upName = _is.readString(2, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        BasicInfo basicInfo = this.basicInfo;
        if (basicInfo != null) {
            _os.writeStruct(basicInfo, 0);
        }
        String videoId = this.videoId;
        if (videoId != null) {
            _os.writeString(videoId, 1);
        }
        String upName = this.upName;
        if (upName != null) {
            _os.writeString(upName, 2);
        }
        _os.endWrite();
    }
    static BasicInfo cache_basicInfo = new BasicInfo();
}
