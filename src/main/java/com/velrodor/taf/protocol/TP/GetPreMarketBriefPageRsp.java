/*
 * Response pairing a message string at tag 0 with an HSimplePageCache struct at tag 1. readFrom
 * decodes both and writeTo encodes them under the same tags, skipping any that is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPreMarketBriefPageRsp extends JceStruct {

    public GetPreMarketBriefPageRsp() {
        this.message = "";
        // pageData starts null, so a default response writes only the message.
        this.pageData = null;
    }

    public GetPreMarketBriefPageRsp(String message, HSimplePageCache pageData) {
        this.message = message;
        this.pageData = pageData;
    }


    public String message;

    public HSimplePageCache pageData;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.message = js.readString(0, false);
        // cache_pageData is the instance readStruct is given for tag 1, and the result is cast to
        // HSimplePageCache.
        this.pageData = (HSimplePageCache) js.readStruct(cache_pageData, 1, false);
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
        if (null != this.pageData) {
            _os.writeStruct(this.pageData, 1);
        }
        _os.endWrite();
    }

    /**
     * Created once at class load and passed to readStruct by every instance.
     */
    static HSimplePageCache cache_pageData = new HSimplePageCache();
}
