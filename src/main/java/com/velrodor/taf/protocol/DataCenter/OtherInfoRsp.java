/*
 * Decodes the answer as one nested Other struct at tag 0.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The other-information entry asked for.
 */
public final class OtherInfoRsp extends JceStruct {

    /**
     * Prototype that the reader decodes tag 0 into; the result is cast to Other.
     */
    static Other cache_otherInfo = new Other();

    public Other otherInfo = null;

    public OtherInfoRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.otherInfo = (Other) is.read(cache_otherInfo, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // A null entry produces output with no tag 0.
        if (this.otherInfo != null) {
            os.write(this.otherInfo, 0);
        }
        os.endWrite();
    }
}
