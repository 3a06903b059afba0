/*
 * Holds four int values for tag-based JCE encoding. readFrom fills them from tags 0 to 3, and
 * writeTo emits them under the same tags, so the two methods must keep the same tag-to-field
 * mapping. The value that endRead returns is kept in the inherited _jce_double_precision_ field
 * and handed back to beginWrite, which carries it from a read to a later write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HBS extends JceStruct {
    public int s;

    public int days;

    public int type;
    public int b;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Tags go type, b, s, days, which is not the order the fields are declared in. Each
        // field's current value is passed as the fallback for the optional tag.
        this.type = _is.readInt(this.type, 0, false);
        this.b = _is.readInt(this.b, 1, false);
        this.s = _is.readInt(this.s, 2, false);
        this.days = _is.readInt(this.days, 3, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.type, 0);
        _os.writeInt(this.b, 1);
        _os.writeInt(this.s, 2);
        _os.writeInt(this.days, 3);
        _os.endWrite();
    }

    public HBS() {
        // type starts at -1, while b, s and days start at 0.
        this.type = -1;
        this.b = 0;
        this.s = 0;
        this.days = 0;
    }

    public HBS(int type, int b, int s, int days) {
        this.type = type;
        this.b = b;
        this.s = s;
        this.days = days;
    }
}
