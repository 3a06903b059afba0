/*
 * Pairs a FormulaInfo at tag 1 with an int eStatus at tag 2 as a JCE struct. The formula is
 * written only when non-null and is read back using a static prototype. eStatus is always written,
 * and on read it keeps its current value when tag 2 is absent.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class TaskStatus extends JceStruct {
    public FormulaInfo formulaInfo = null;
    public int eStatus = 0;

    public TaskStatus() {
    }

    public void display(StringBuilder builder, int level) {
    }

    /**
     * This prototype for readStruct is created inline, and the static block sets eStatusDefault to
     * 0.
     */
    static FormulaInfo formulaInfoDefault = new FormulaInfo();
    static int eStatusDefault;

    public void writeTo(JceOutputStream output) {
        output.setDoublePrecision(this._jce_double_precision_);
        if (null != this.formulaInfo) {
            output.writeStruct(this.formulaInfo, 1);
        }

        output.writeInt(this.eStatus, 2);
        output.endWrite();
    }

    public void readFrom(JceInputStream input) {
        input.beginRead();
        // The cast relies on readStruct building its result from formulaInfoDefault.
        this.formulaInfo = (FormulaInfo)input.readStruct(formulaInfoDefault, 1, false);
        this.eStatus = input.readInt(this.eStatus, 2, false);
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    static {
        eStatusDefault = 0;
    }

    public TaskStatus(FormulaInfo formulaInfo, int eStatus) {
        this.formulaInfo = formulaInfo;
        this.eStatus = eStatus;
    }
}
