/*
 * Carries an array of HCWPeriodItem under JCE tag 0. readFrom gives readArray a static one-element
 * template array, whose single element tells the reader the element type. writeTo writes nothing
 * for tag 0 when vData is null, and that is the default after construction.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HCWPeriodRsp extends JceStruct {
    static HCWPeriodItem[] cache_vData = new HCWPeriodItem[1];

    public HCWPeriodItem[] vData;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // cache_vData must already hold an element here, and the static block below ensures this
        // when the class loads.
        this.vData = _is.readArray(cache_vData, 0, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        if (this.vData != null) {
            _os.writeArray(this.vData, 0);
        }

        _os.endWrite();
    }

    public HCWPeriodRsp() {
        this.vData = null;
    }

    public HCWPeriodRsp(HCWPeriodItem[] vData) {
        this.vData = vData;
    }

    static {
        // This fills the template's only slot with a default item, so readArray has an element
        // prototype to work from.
        HCWPeriodItem item = new HCWPeriodItem();
        cache_vData[0] = item;
    }
}
