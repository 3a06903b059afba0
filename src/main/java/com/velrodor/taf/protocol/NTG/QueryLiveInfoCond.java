/*
 * Holds a live query filter made of a type code, an array of user names and a toText flag, encoded
 * under JCE tags 0, 1 and 2. QueryLiveContentFeedsReq nests it at its tag 6.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 查询直播
 */
public final class QueryLiveInfoCond extends JceStruct {

    /**
     * Defaults to 1, and readFrom passes it to readInt as the fallback for a missing tag 0.
     */
    public int type = 1;
    public String[] tgUserNames = null;
    public int toText = 0;

    public QueryLiveInfoCond() {

    }

    public QueryLiveInfoCond(int type, String[] tgUserNames, int toText) {
        this.type = type;
        this.tgUserNames = tgUserNames;
        this.toText = toText;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.type, 0);
        // A null name array leaves out tag 1; type and toText are always written.
        if (null != this.tgUserNames) {
            _os.writeArray(this.tgUserNames, 1);
        }
        _os.writeInt(this.toText, 2);
        _os.endWrite();
    }

    static String[] cache_tgUserNames;

    static {
        // One-element String sample, shared by all instances, that lets readStringArray know the
        // array type for tag 1.
        cache_tgUserNames = new String[1];
        cache_tgUserNames[0] = "";
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.type = _is.readInt(this.type, 0, false);
        this.tgUserNames = _is.readStringArray(this.cache_tgUserNames, 1, false);
        this.toText = _is.readInt(this.toText, 2, false);
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
