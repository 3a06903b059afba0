/*
 * Holds a page number and a start and end index, and moves them through a JCE stream as tags 0, 1
 * and 2.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HPageInfo extends JceStruct {
    public int pageNum = 0;
    public long startIndex = 0;
    public long endIndex = 0;

    public HPageInfo() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // Each read passes the field's current value as the fallback for an absent optional tag,
        // so a missing tag leaves 0 or whatever value was set before.
        this.pageNum = _is.read(this.pageNum, 0, false);
        this.startIndex = _is.read(this.startIndex, 1, false);
        this.endIndex = _is.read(this.endIndex, 2, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // All three fields are primitives and are written unconditionally, even when zero.
        _os.write(this.pageNum, 0);
        _os.write(this.startIndex, 1);
        _os.write(this.endIndex, 2);
        _os.finishWrite();
    }

    public HPageInfo(int pageNum, long startIndex, long endIndex) {
        this.pageNum = pageNum;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
