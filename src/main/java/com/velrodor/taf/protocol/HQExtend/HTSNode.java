/*
 * A tree-node record of level, market, code, name and a flag, serialized under tags 0 to 4 in the
 * same order on read and write. Reads treat every tag as optional and keep the current value as
 * the fallback for the primitives. Writes always emit the primitives and leave out a null code or
 * name. Other structs in this package nest it both as single values and as arrays.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSNode extends JceStruct {
    public int level = 0;

    /**
     * Starts at -1 rather than 0, so a new instance read from a stream with no tag 1 keeps market
     * at -1.
     */
    public int market = -1;

    public String code = "";

    public String name = "";

    public boolean bNew = false;

    public HTSNode() {
    }

    public HTSNode(int level, int market, String code, String name, boolean bNew) {
        this.level = level;
        this.market = market;
        this.code = code;
        this.name = name;
        this.bNew = bNew;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.level = _is.readInt(this.level, 0, false);
        this.market = _is.readInt(this.market, 1, false);
        // Unlike the int and boolean reads, no fallback is passed, so the read result replaces
        // code and name outright.
        this.code = _is.readString(2, false);
        this.name = _is.readString(3, false);
        this.bNew = _is.readBoolean(this.bNew, 4, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.level, 0);
        _os.writeInt(this.market, 1);
        if (null != this.code) {
            _os.writeString(this.code, 2);
        }
        if (null != this.name) {
            _os.writeString(this.name, 3);
        }
        _os.writeBoolean(this.bNew, 4);
        _os.endWrite();
    }

}
