/*
 * Request holding a header struct at tag 0 and a page number at tag 1. readFrom reads both and
 * writeTo writes them under the same tags, with the header left out when it is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPreMarketBriefPageReq extends JceStruct {

    public GetPreMarketBriefPageReq() {
        this.stHeader = null;
        // pageNum starts at 1 rather than 0; because it is a primitive, writeTo always sends it as
        // tag 1.
        this.pageNum = 1;
    }

    public GetPreMarketBriefPageReq(HHeaderInfo stHeader, int pageNum) {
        this.stHeader = stHeader;
        this.pageNum = pageNum;
    }


    public HHeaderInfo stHeader;

    public int pageNum;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.stHeader = (HHeaderInfo) js.readStruct(cache_stHeader, 0, false);
        // Passes the current pageNum, 1 after the no-argument constructor, to readInt along with
        // tag 1.
        this.pageNum = js.readInt(this.pageNum, 1, false);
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
        // Written without a null check, so tag 1 is present on every write.
        _os.writeInt(this.pageNum, 1);
        _os.endWrite();
    }

    /**
     * Static header instance created once at class load and shared by all instances.
     */
    static HHeaderInfo cache_stHeader = new HHeaderInfo();
}
