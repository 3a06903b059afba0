/*
 * Asks for an evaluation for a date, sending a header at tag 1 and the date at tag 2 in the JCE
 * tagged format; readFrom and writeTo use the same tags in the same order.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class AiAucEvaluationReq extends JceStruct {
    static IndexHeaderInfo cache_stHeader = new IndexHeaderInfo();
    public IndexHeaderInfo stHeader;
    public int date;

    public AiAucEvaluationReq() {
        this.stHeader = null;
        this.date = 0;
    }

    @Override
    public void readFrom(final JceInputStream jceInputStream) {
        jceInputStream.beginRead();
        // The shared template tells readStruct which class to decode at tag 1, and the cast
        // narrows the general struct it returns.
        this.stHeader = (IndexHeaderInfo) jceInputStream.readStruct(AiAucEvaluationReq.cache_stHeader, 1, false);
        this.date = jceInputStream.readInt(this.date, 2, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        // A null header is omitted, so an object built with the default constructor writes only
        // the date at tag 2.
        if (this.stHeader != null) {
            jceOutputStream.writeStruct(this.stHeader, 1);
        }
        jceOutputStream.writeInt(this.date, 2);
        jceOutputStream.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int level) {
    }

    public AiAucEvaluationReq(final IndexHeaderInfo stHeader, final int date) {
        this.stHeader = stHeader;
        this.date = date;
    }
}
