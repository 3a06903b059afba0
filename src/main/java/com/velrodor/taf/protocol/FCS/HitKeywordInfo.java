/*
 * Moves two ints, startPos at tag 0 and length at tag 1, through a JCE stream; neither has a null
 * check because both are primitives.
 */
package com.velrodor.taf.protocol.FCS;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A keyword hit in a text: where it starts and how long it is.
 */
public final class HitKeywordInfo extends JceStruct {

    public int startPos = 0;
    public int length = 0;

    public HitKeywordInfo() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.startPos = is.read(this.startPos, 0, false);
        this.length = is.read(this.length, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Both are written even when 0, so a hit at position 0 with length 3 arrives as 0 and 3,
        // not as a missing tag.
        os.write(this.startPos, 0);
        os.write(this.length, 1);
        os.endWrite();
    }
}
