/*
 * Response record holding a two-level map of strings at tag 0. It is decoded against a nested
 * template and written only when not null, with the input's double precision kept for the write.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * The common configuration: sections of name-value pairs.
 */
public final class HCommInfoRsp extends JceStruct {

    static Map<String, Map<String, String>> cache_mapCommInfo = new HashMap<>();

    static {
        // This block relies on cache_mapCommInfo being assigned above first, because static
        // initializers run in source order. Moving the block above that field would make the put
        // throw a NullPointerException. The single "" entries give the reader the key and value
        // types at both levels.
        Map<String, String> section = new HashMap<>();
        section.put("", "");
        cache_mapCommInfo.put("", section);
    }

    public Map<String, Map<String, String>> mapCommInfo = null;

    public HCommInfoRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.mapCommInfo = is.readMap(cache_mapCommInfo, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.mapCommInfo != null) {
            os.write(this.mapCommInfo, 0);
        }
        os.endWrite();
    }
}
