/*
 * Describes a column with an int id and three strings, name, icon and message, encoded as JCE tags
 * 0 to 3. readFrom and writeTo use the same tags in the same order.
 */
package com.velrodor.taf.protocol.TP;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class PoolColumn extends JceStruct {
    public int id = 0;
    public String name = "";
    public String icon = "";
    public String message = "";

    public PoolColumn() {
    }

    @Override
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        // id passes its current value as the fallback, so reading a stream without tag 0 keeps the
        // previous id, which is 0 on a fresh instance.
        this.id = _is.read(this.id, 0, false);
        this.name = _is.readString(1, false);
        this.icon = _is.readString(2, false);
        this.message = _is.readString(3, false);
        this._jce_double_precision_ = _is.finishRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.startWrite(this._jce_double_precision_);
        // id is written even when it is 0. The three string tags follow only when their values are
        // non-null.
        _os.write(this.id, 0);
        if (this.name != null) {
            _os.write(this.name, 1);
        }
        if (this.icon != null) {
            _os.write(this.icon, 2);
        }
        if (this.message != null) {
            _os.write(this.message, 3);
        }
        _os.finishWrite();
    }

    public PoolColumn(int id, String name, String icon, String message) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.message = message;
    }
}
