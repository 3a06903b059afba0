/*
 * Holds an array of HServerConfig at tag 0 and an MD5 string at tag 1, read and written in that
 * tag order. A null array or string is left out of the output rather than written empty.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The quote server list and its MD5.
 */
public final class HServerListRsp extends JceStruct {

    /**
     * One-element array whose sole element acts as the element prototype when tag 0 is decoded;
     * shared by all instances.
     */
    static HServerConfig[] cache_vSvr = new HServerConfig[]{new HServerConfig()};

    public HServerConfig[] vSvr = null;
    public String sMD5 = "";

    public HServerListRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vSvr = is.read(cache_vSvr, 0, false);
        this.sMD5 = is.readString(1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.vSvr != null) {
            os.write(this.vSvr, 0);
        }
        if (this.sMD5 != null) {
            os.write(this.sMD5, 1);
        }
        os.endWrite();
    }
}
