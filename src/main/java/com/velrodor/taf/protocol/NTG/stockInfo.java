/*
 * Serializable pair of two strings written as JCE tags 0 and 1. writeTo skips any tag whose field
 * is null, readFrom reads both tags as optional, and the precision flag from endRead is carried
 * over to the next beginWrite.
 */
package com.velrodor.taf.protocol.NTG;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class stockInfo extends JceStruct {
    public String stockName = "";
    public String type = "";

    public stockInfo() {
    }

    public stockInfo(String stockName, String type) {
        this.stockName = stockName;
        this.type = type;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        String stockName = this.stockName;
        // Both fields start non-null, so only an explicit null assignment drops a tag from the
        // output.
        if (stockName != null) {
            _os.writeString(stockName, 0);
        }
        String type = this.type;
        if (type != null) {
            _os.writeString(type, 1);
        }
        _os.endWrite();
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.stockName = _is.readString(0, false);
        this.type = _is.readString(1, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }
}
