/*
 * Wraps an array of FormulaInfo structs at tag 1, which it reads and writes with the JCE tagged
 * streams.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class CalcTask extends JceStruct {
    public FormulaInfo[] vFormulas;

    public CalcTask() {
        this.vFormulas = null;
    }

    @Override
    public void readFrom(JceInputStream inputStream) {
        inputStream.startRead();
        // cache_vFormulas, a one-element array holding a default FormulaInfo, supplies the element
        // type for readArray.
        this.vFormulas = inputStream.readArray(cache_vFormulas, 1, false);
        this._jce_double_precision_ = inputStream.endRead();
    }

    @Override
    public void writeTo(JceOutputStream outputStream) {
        outputStream.startWrite(this._jce_double_precision_);
        FormulaInfo[] vFormulas = this.vFormulas;
        // A null array is not written, so tag 1 is absent from the output and the reader falls
        // back to its own default.
        if (vFormulas != null) {
            outputStream.writeArray(vFormulas, 1);
        }
        outputStream.endWrite();
    }

    @Override
    public void display(StringBuilder sb, int i) {
    }

    public CalcTask(FormulaInfo[] vFormulas) {
        this.vFormulas = vFormulas;
    }
    static FormulaInfo[] cache_vFormulas = new FormulaInfo[1];

    static {
        cache_vFormulas[0] = new FormulaInfo();
    }
}
