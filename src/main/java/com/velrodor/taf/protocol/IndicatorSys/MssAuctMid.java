/*
 * Pairs a date with two MssAucBaseData structs described as minimum and maximum, read from and
 * written to tags 1 to 3 in the same order. The date is always written, while a null min or max
 * writes no tag.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class MssAuctMid extends JceStruct {

    /**
     * @number: 1
     * @type: int 交易日(或周、月)
     * @description: null
     */
    public int date = 0;

    /**
     * @number: 2
     * @type: struct MssAucBaseData 最小值
     * @description: null
     */
    public MssAucBaseData min = null;

    /**
     * @number: 3
     * @type: struct MssAucBaseData 最大值
     * @description: null
     */
    public MssAucBaseData max = null;

    public MssAuctMid() {
    }

    public MssAuctMid(int date, MssAucBaseData min, MssAucBaseData max) {
        this.date = date;
        this.min = min;
        this.max = max;
    }

    /**
     * Two separate sample instances of the same type are passed to the reader, one for tag 2 and
     * one for tag 3, to indicate the struct type to read.
     */
    static MssAucBaseData cache_min = new MssAucBaseData();
    static MssAucBaseData cache_max = new MssAucBaseData();

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Passing date as the fallback keeps its current value when tag 1 is absent.
        date =  _is.readInt(date, 1, false);
        min = (MssAucBaseData) _is.readStruct(cache_min, 2,  false);
        max = (MssAucBaseData) _is.readStruct(cache_max, 3,  false);
        // Keeping the stream's double precision lets writeTo apply it again before writing.
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(date, 1);
        if (min != null) {
            _os.writeStruct(min, 2);
        }
        if (max != null) {
            _os.writeStruct(max, 3);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {}
}
