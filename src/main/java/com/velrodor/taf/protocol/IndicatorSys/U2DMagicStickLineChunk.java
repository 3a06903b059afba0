/*
 * Converts two double bounds and an int color between this object and JCE tagged streams, reading
 * and writing tags 1, 2 and 3; every field is a primitive, so writeTo always emits all three tags.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class U2DMagicStickLineChunk extends JceStruct {
    public double beg = 0;

    public double end = 0;

    public int color = 0;

    public U2DMagicStickLineChunk() {
    }

    public U2DMagicStickLineChunk(double beg, double end, int color) {
        this.beg = beg;
        this.end = end;
        this.color = color;
    }

    @Override
    public void display(StringBuilder _os_, int _level_) {

    }

    @Override
    public void readFrom(JceInputStream _is_) {
        _is_.beginRead();
        beg = _is_.readDouble(beg, 1, false);

        end = _is_.readDouble(end, 2, false);

        color = _is_.readInt(color, 3, false);
        // Stores the input stream's double precision so that a later writeTo on this object
        // re-encodes beg and end with the precision they were decoded at.
        _jce_double_precision_ = _is_.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os_) {
        _os_.setDoublePrecision(_jce_double_precision_);
        _os_.writeDouble(beg, 1);

        _os_.writeDouble(end, 2);

        _os_.writeInt(color, 3);
        _os_.endWrite();
    }

}
