/*
 * Pairs an int date with two nested MssRecentBaseData records, min and max, for JCE transport.
 * Reads use static instances, created once in the static initializer, to tell the stream which
 * struct type tags 2 and 3 hold. Writes skip min or max when it is null, so a receiver then finds
 * that tag absent.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class MssRecentMid extends JceStruct {
    /**
     * Shared by every instance and only handed to readStruct. It must already exist before the
     * first readFrom, which is why the static block builds it.
     */
    static MssRecentBaseData cache_min;

    static MssRecentBaseData cache_max;

    public int date = 0;

    public MssRecentBaseData min = null;

    public MssRecentBaseData max = null;

    public MssRecentMid() {
    }

    public MssRecentMid(int date, MssRecentBaseData min, MssRecentBaseData max) {
        this.date = date;
        this.min = min;
        this.max = max;
    }

    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream input) {
        input.beginRead();
        this.date = input.readInt(this.date, 1, false);
        // The returned object is cast back to MssRecentBaseData and replaces whatever min held
        // before.
        this.min = (MssRecentBaseData) input.readStruct(MssRecentMid.cache_min, 2, false);
        this.max = (MssRecentBaseData) input.readStruct(MssRecentMid.cache_max, 3, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeInt(this.date, 1);
        // A null min is left out of the stream rather than written, so a reader keeps its own
        // fallback for tag 2.
        if (this.min != null) {
            output.writeStruct(this.min, 2);
        }

        if (this.max != null) {
            output.writeStruct(this.max, 3);
        }

        output.endWrite();
    }

    public void display(StringBuilder builder, int level) {
    }

    static {
        MssRecentMid.cache_min = new MssRecentBaseData();
        MssRecentMid.cache_max = new MssRecentBaseData();
    }
}
