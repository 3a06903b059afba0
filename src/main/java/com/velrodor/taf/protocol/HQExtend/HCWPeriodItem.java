/*
 * Describes one selectable period as an int date, a description string and a default flag, encoded
 * under JCE tags 0, 1 and 2. writeTo leaves tag 1 out when sDesc is null. readFrom passes no
 * fallback for that string, so the stream's own handling decides the result when the tag is
 * absent. The endRead setting is kept for the next beginWrite.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HCWPeriodItem extends JceStruct {
    public String sDesc;
    public int iDate;
    public boolean bDefault;

    public HCWPeriodItem() {
        this.iDate = 0;
        this.sDesc = "";
        this.bDefault = false;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.iDate = _is.readInt(this.iDate, 0, false);
        // Unlike the int and boolean reads, this read takes no current-value fallback.
        this.sDesc = _is.readString(1, false);
        this.bDefault = _is.readBoolean(this.bDefault, 2, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        _os.writeInt(this.iDate, 0);
        if (this.sDesc != null) {
            _os.writeString(this.sDesc, 1);
        }

        _os.writeBoolean(this.bDefault, 2);
        _os.endWrite();
    }

    /**
     * The parameter order (iDate, sDesc, bDefault) follows the tag order, not the order the fields
     * are declared in.
     */
    public HCWPeriodItem(int iDate, String sDesc, boolean bDefault) {
        this.iDate = iDate;
        this.sDesc = sDesc;
        this.bDefault = bDefault;
    }
}
