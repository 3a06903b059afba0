/*
 * Response with one map at tag 0, from int keys to arrays of HIndexServerConfig; writeTo omits the
 * map when it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The indicator servers by type.
 */
public final class HIndexServerAddrRsp extends JceStruct {

    /**
     * A sample map whose one entry, itself a one-element array, lets readMap see the key type, the
     * array type and the element type at run time.
     */
    static Map<Integer, HIndexServerConfig[]> cache_mapSvr = new HashMap<>();

    static {
        cache_mapSvr.put(0, new HIndexServerConfig[]{new HIndexServerConfig()});
    }

    public Map<Integer, HIndexServerConfig[]> mapSvr = null;

    public HIndexServerAddrRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mapSvr = is.readMap(cache_mapSvr, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.mapSvr != null) {
            os.write(this.mapSvr, 0);
        }
        os.endWrite();
    }
}
