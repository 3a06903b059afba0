/*
 * Response pairing a message string at tag 0 with an HPreMarketBriefDetail struct at tag 1.
 * readFrom decodes both and writeTo encodes them under the same tags, skipping any that is null.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class GetPreMarketBriefDetailRsp extends JceStruct {

    public GetPreMarketBriefDetailRsp() {
        this.message = "";
        // data starts null, so a default response writes only the message.
        this.data = null;
    }

    public GetPreMarketBriefDetailRsp(String message, HPreMarketBriefDetail data) {
        this.message = message;
        this.data = data;
    }


    public String message;

    public HPreMarketBriefDetail data;

    @Override
    public void readFrom(JceInputStream js) {
        js.beginRead();
        this.message = js.readString(0, false);
        // cache_data is the instance readStruct is given for tag 1, and the result is cast to
        // HPreMarketBriefDetail.
        this.data = (HPreMarketBriefDetail) js.readStruct(cache_data, 1, false);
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
        if (null != this.data) {
            _os.writeStruct(this.data, 1);
        }
        _os.endWrite();
    }

    /**
     * Created once at class load and passed to readStruct by every instance.
     */
    static HPreMarketBriefDetail cache_data = new HPreMarketBriefDetail();
}
