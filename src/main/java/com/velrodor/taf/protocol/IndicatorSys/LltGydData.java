/*
 * Combines one LltBlock with two doubles and an int count as a JCE struct under tags 1 to 4. The
 * block is optional on write and decoded through the static LltBlock prototype, while the three
 * numbers are always written, so a default instance emits only tags 2 to 4.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class LltGydData extends JceStruct {
    static LltBlock cache_blk;
    public LltBlock blk;
    public double fQd;
    public double fZtFde;
    public int ztNum;

    public LltGydData() {
        this.blk = null;
        this.fZtFde = 0.0d;
        this.ztNum = 0;
        this.fQd = 0.0d;
    }

    public LltGydData(LltBlock blk, double fZtFde, int ztNum, double fQd) {
        this.blk = blk;
        this.fZtFde = fZtFde;
        this.ztNum = ztNum;
        this.fQd = fQd;
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.beginRead();
        this.blk = (LltBlock) reader.readStruct(cache_blk, 1, false);
        // Tags follow constructor order, not declaration order: fZtFde is tag 2 and fQd is tag 4
        // even though fQd is declared first.
        this.fZtFde = reader.readDouble(this.fZtFde, 2, false);
        this.ztNum = reader.readInt(this.ztNum, 3, false);
        this.fQd = reader.readDouble(this.fQd, 4, false);
        this._jce_double_precision_ = reader.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.setDoublePrecision(this._jce_double_precision_);
        LltBlock blk = this.blk;
        if (blk != null) {
            writer.writeStruct(blk, 1);
        }
        writer.writeDouble(this.fZtFde, 2);
        writer.writeInt(this.ztNum, 3);
        writer.writeDouble(this.fQd, 4);
        writer.endWrite();
    }

    static {
        LltBlock block = new LltBlock();
        cache_blk = block;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }
}
