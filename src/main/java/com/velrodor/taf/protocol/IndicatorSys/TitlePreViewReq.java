/*
 * Request struct with a nested IndexHeaderInfo at tag 1 and an int date at tag 2, encoded and
 * decoded through JCE streams.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TitlePreViewReq extends JceStruct {
    public IndexHeaderInfo stHeader = null;
    public int date = 0;
    /**
     * Template passed to readStruct so the stream knows which struct type to build for tag 1; the
     * result is cast back to IndexHeaderInfo.
     */
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();

    public TitlePreViewReq() {
    }

    public TitlePreViewReq(IndexHeaderInfo stHeader, int date) {
        this.stHeader = stHeader;
        this.date = date;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        stHeader = (IndexHeaderInfo) _is.readStruct(cache_stHeader, 1, false);
        date = _is.readInt(date, 2, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        // stHeader starts as null, so a default instance writes only the date.
        if (stHeader != null) {
            _os.writeStruct(stHeader, 1);
        }
        _os.writeInt(date, 2);
        _os.endWrite();
    }
}
