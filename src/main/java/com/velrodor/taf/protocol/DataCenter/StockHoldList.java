/*
 * Pairs a held value with its ratio as two doubles and encodes them under JCE tags 1 and 2, with
 * no tag 0 used. Both methods must keep these tag numbers in step.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class StockHoldList extends JceStruct
{
    /**
     * 持有值
     */
    public double sHoldValue = 0.0d;

    /**
     * 占比
     */
    public double sRatio = 0.0d;

    @Override
    public void display(StringBuilder sb, int level)
    {
    }

    @Override
    public void readFrom(JceInputStream _is)
    {
        _is.beginRead();

        // Each read passes the current field value as the fallback, so a default object starts
        // from 0.0d.
        sHoldValue = _is.readDouble(this.sHoldValue, 1, false);
        sRatio = _is.readDouble(this.sRatio, 2, false);
        _jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os)
    {
        _os.beginWrite(_jce_double_precision_);

        // Primitive doubles cannot be null, so both tags are always written.
        _os.writeDouble(sHoldValue, 1);
        _os.writeDouble(sRatio, 2);
        _os.endWrite();
    }

    public StockHoldList()
    {
    }

    public StockHoldList(double sHoldValue, double sRatio)
    {
        this.sHoldValue = sHoldValue;
        this.sRatio = sRatio;
    }
}
