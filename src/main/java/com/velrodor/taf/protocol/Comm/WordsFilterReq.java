/*
 * Request to filter a single piece of text, made of a business id at tag 0, the text at tag 1 and
 * a boolean flag at tag 2. readFrom and writeTo use the same tag numbers, which must stay in step
 * for a round trip to work.
 */
package com.velrodor.taf.protocol.Comm;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * 单个敏感词过滤
 */
public final class WordsFilterReq extends JceStruct {
    //业务ID
    public String sBid;

    //过滤词
    public String sFilter;

    //是否是中文词
    public boolean bWords = true;

    public WordsFilterReq() {
        // Both strings start as "" rather than null, so a default-built request still writes tags
        // 0 and 1. bWords keeps its initializer value of true.
        this.sBid = "";
        this.sFilter = "";
    }

    public WordsFilterReq(String sBid, String sFilter, boolean bWords) {
        this.sBid = sBid;
        this.sFilter = sFilter;
        this.bWords = bWords;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.sBid = _is.readString(0, false);
        this.sFilter = _is.readString(1, false);
        // The current bWords is passed as the default, so a freshly built object that reads a
        // stream without tag 2 stays true.
        this.bWords = _is.readBoolean(this.bWords, 2, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(_jce_double_precision_);
        // Null strings are skipped instead of written, which leaves their tag absent on the wire.
        if (this.sBid != null) {
            _os.writeString(this.sBid, 0);
        }
        if (this.sFilter != null) {
            _os.writeString(this.sFilter, 1);
        }
        // The flag has no null state and is written on every call.
        _os.writeBoolean(this.bWords, 2);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
