/*
 * Request holding a header struct at tag 0 and a contentId string at tag 1. readFrom decodes them
 * and writeTo encodes them under the same tags, omitting whichever is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPreMarketBriefDetailReq extends JceStruct {

    public GetPreMarketBriefDetailReq() {
        // stHeader defaults to null, so a default request writes only tag 1.
        this.stHeader = null;
        this.contentId = "";
    }

    public GetPreMarketBriefDetailReq(HHeaderInfo stHeader, String contentId) {
        this.stHeader = stHeader;
        this.contentId = contentId;
    }


    public HHeaderInfo stHeader;

    public String contentId;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        // cache_stHeader is the instance readStruct is given for tag 0, and the result is cast
        // back to HHeaderInfo.
        this.stHeader = (HHeaderInfo) js.readStruct(cache_stHeader, 0, false);
        this.contentId = js.readString(1, false);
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
        if (null != this.contentId) {
            _os.writeString(this.contentId, 1);
        }
        _os.endWrite();
    }

    /**
     * Static header instance created once when the class loads and reused by every readFrom call.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
}
