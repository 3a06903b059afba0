/*
 * Describes one recorded stock: a StkSimpInfo at tag 0, then a long time, an int date and a double
 * ratio at tags 1 to 3. readFrom reads them in that order after beginRead. writeTo restores the
 * saved precision, writes the stock only if it is set, and always writes the three numbers.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A stock recorded in a pool: when it was selected and its highest 2-day change.
 */
public final class FRecord extends JceStruct {

    /**
     * Shared sample that tells is.read which struct type tag 0 holds.
     */
    static StkSimpInfo cache_stk = new StkSimpInfo();

    public StkSimpInfo stk = null;
    public long lSelectedTime = 0L;
    public int iSelectedDate = 0;
    public double dHighChgRatioOf2Days = 0.0D;

    public FRecord() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.stk = (StkSimpInfo) is.read(cache_stk, 0, false);
        this.lSelectedTime = is.read(this.lSelectedTime, 1, false);
        this.iSelectedDate = is.read(this.iSelectedDate, 2, false);
        this.dHighChgRatioOf2Days = is.read(this.dHighChgRatioOf2Days, 3, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.stk != null) {
            os.write(this.stk, 0);
        }
        // The time field is a long, so Java picks the long overload of write here, not the int one
        // used for the date.
        os.write(this.lSelectedTime, 1);
        os.write(this.iSelectedDate, 2);
        os.write(this.dHighChgRatioOf2Days, 3);
        os.endWrite();
    }
}
