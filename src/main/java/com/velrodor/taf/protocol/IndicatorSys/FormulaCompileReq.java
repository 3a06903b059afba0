/*
 * Request wrapping a single string, strSrc, sent as JCE tag 1.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class FormulaCompileReq extends JceStruct {
    public String strSrc;

    public FormulaCompileReq() {
        // A fresh request has a non-null strSrc, so tag 1 is written even before any source is
        // set.
        this.strSrc = "";
    }

    public FormulaCompileReq(String strSrc) {
        this.strSrc = "";
        this.strSrc = strSrc;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        this.strSrc = jceInputStream.readString(1, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // Only a null strSrc drops tag 1 from the output, whether it was set through the
        // constructor or assigned to the field directly.
        String strSrc = this.strSrc;
        if (strSrc != null) {
            jceOutputStream.writeString(strSrc, 1);
        }
        jceOutputStream.endWrite();
    }
}
