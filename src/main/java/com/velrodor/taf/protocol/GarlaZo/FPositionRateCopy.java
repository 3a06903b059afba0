/*
 * Combines an FPositionRate at tag 0 with two strings at tags 1 and 2. readFrom decodes the nested
 * struct through a static sample and then the strings. writeTo writes each field only when it is
 * non-null, so any of the three tags may be absent.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The average position rate with its text and category.
 */
public final class FPositionRateCopy extends JceStruct {

    /**
     * Static sample passed to is.read so the stream knows tag 0 holds an FPositionRate; all
     * instances share it.
     */
    static FPositionRate cache_stPositionRate = new FPositionRate();

    public FPositionRate stPositionRate = null;
    public String sPositionCopy = "";
    public String sPositionCat = "";

    public FPositionRateCopy() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stPositionRate = (FPositionRate) is.read(cache_stPositionRate, 0, false);
        this.sPositionCopy = is.readString(1, false);
        this.sPositionCat = is.readString(2, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // stPositionRate starts null, so a fresh object writes only the two empty strings.
        if (this.stPositionRate != null) {
            os.write(this.stPositionRate, 0);
        }
        if (this.sPositionCopy != null) {
            os.write(this.sPositionCopy, 1);
        }
        if (this.sPositionCat != null) {
            os.write(this.sPositionCat, 2);
        }
        os.endWrite();
    }
}
