/*
 * Wraps an array of FormulaCalcInfo under JCE tag 1, the struct's only field; readFrom decodes it
 * and records the stream's double precision, and writeTo restores that precision and writes the
 * array unless it is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TdxCalcTask extends JceStruct {
    public FormulaCalcInfo[] vFormulas = null;
    /**
     * One-element prototype whose element, built in the static block, tells readArray which struct
     * type to decode.
     */
    static FormulaCalcInfo[] cache_vFormulas = new FormulaCalcInfo[1];

    public TdxCalcTask() {
    }

    public TdxCalcTask(FormulaCalcInfo[] vFormulas) {
        this.vFormulas = vFormulas;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.startRead();
        vFormulas = _is.readArray(cache_vFormulas, 1, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (vFormulas != null) {
            _os.writeArray(vFormulas, 1);
        }
        _os.endWrite();
    }

    static {
        cache_vFormulas[0] = new FormulaCalcInfo();
    }
}
