/*
 * Carries a header struct, an index detail struct, an int action and a user string through JCE
 * tagged encoding, using tags 0 to 3 rather than starting at 1. Nested structs are decoded through
 * shared static template instances. writeTo omits any null reference field, so its tag is simply
 * absent from the output.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class UploadIndexReq extends JceStruct {
    /**
     * Static templates shared by every instance and handed to readStruct for tags 0 and 1; the
     * returned object is cast back to the template's type.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    static IndexDetail cache_indexDetail = new IndexDetail();
    public IndexHeaderInfo stHeader = null;
    public IndexDetail indexDetail = null;
    public int action = 0;
    public String sUser = "";

    public UploadIndexReq() {
    }

    public UploadIndexReq(IndexHeaderInfo stHeader, IndexDetail indexDetail, int action, String sUser) {
        this.stHeader = stHeader;
        this.indexDetail = indexDetail;
        this.action = action;
        this.sUser = sUser;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        stHeader = (IndexHeaderInfo) _is_.readStruct(cache_stHeader, 0, false);

        indexDetail = (IndexDetail) _is_.readStruct(cache_indexDetail, 1, false);

        action = _is_.readInt(action, 2, false);

        sUser = _is_.readString(3, false);
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        if (null != stHeader) {
            _os_.writeStruct(stHeader, 0);
        }
        if (null != indexDetail) {
            _os_.writeStruct(indexDetail, 1);
        }

        // action is a primitive and is always written; only the three reference fields are guarded
        // by null checks.
        _os_.writeInt(action, 2);
        if (null != sUser) {
            _os_.writeString(sUser, 3);
        }
        _os_.endWrite();
    }

}
