/*
 * Pairs a DateTime at tag 1 with a string, strData, at tag 2 for JCE encoding. Either may be null,
 * and a null field is left out when written.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;

public final class FactorData extends JceStruct {
    /**
     * Static template that readStruct uses to build the DateTime for tag 1; it is shared across
     * all instances.
     */
    static DateTime cache_stDateTime = new DateTime();
    public DateTime stDateTime;
    public String strData;

    public FactorData() {
        this.stDateTime = null;
        this.strData = "";
    }

    public FactorData(DateTime stDateTime, String strData) {
        this.stDateTime = null;
        this.strData = "";
        this.stDateTime = stDateTime;
        this.strData = strData;
    }

    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // These tag numbers must stay equal to those in writeTo, or a written FactorData reads
        // back into the wrong fields.
        this.stDateTime = (DateTime) jceInputStream.readStruct(cache_stDateTime, 1, false);
        this.strData = jceInputStream.readString(2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        if (this.stDateTime != null) {
            jceOutputStream.writeStruct(this.stDateTime, 1);
        }
        String strData = this.strData;
        if (strData != null) {
            jceOutputStream.writeString(strData, 2);
        }
        jceOutputStream.endWrite();
    }
}
