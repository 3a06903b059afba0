/*
 * Request whose only content is the common BasicInfo struct, written at JCE tag 0 when non-null
 * and read back from the same tag.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryShowActiveTabByAppReq extends JceStruct {

    public BasicInfo basicInfo = null;

    public QueryShowActiveTabByAppReq() {

    }

    public QueryShowActiveTabByAppReq(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        // A null basicInfo produces a struct with no tags at all.
        if (null != this.basicInfo) {
            _os.writeStruct(this.basicInfo, 0);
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
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
