/*
 * Reply carrying a return code at JCE tag 0, an optional message at tag 1 and a tab index integer
 * at tag 2. It nests no structs, so reading it needs no prototype instance.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class QueryShowActiveTabByAppRsp extends JceStruct {

    public int ret = 0;
    public String message = "";
    public int tabIndex = 0;

    public QueryShowActiveTabByAppRsp() {
    }

    public QueryShowActiveTabByAppRsp(int ret, String message, int tabIndex) {
        this.ret = ret;
        this.message = message;
        this.tabIndex = tabIndex;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.ret, 0);
        if (null != this.message) {
            _os.writeString(this.message, 1);
        }
        // tabIndex is always written, so an unset index goes out as 0 rather than being left out.
        _os.writeInt(this.tabIndex, 2);
        _os.endWrite();
    }

    static int cache_ret;

    @Override
    public void readFrom(JceInputStream _is) {
        // Tags are read in the order 0, 1, 2, matching writeTo, and the current field values are
        // passed as fallbacks for the int tags.
        _is.beginRead();
        this.ret = _is.readInt(this.ret, 0, false);
        this.message = _is.readString(1, false);
        this.tabIndex = _is.readInt(this.tabIndex, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
