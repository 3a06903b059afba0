/*
 * Holds a name at tag 0 and an array of strings at tag 1, read and written in that order. It is
 * the element type of vUsedName in JStockUpdate, and writeTo skips either field when it is null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A name that a stock used before, with its pinyin.
 */
public final class JUsedName extends JceStruct {

    /**
     * A shared one-element array passed to the tag 1 read.
     */
    static String[] cache_vPinyin = new String[]{""};

    public String sName = "";
    public String[] vPinyin = null;

    public JUsedName() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.sName = is.readString(0, false);
        this.vPinyin = is.read(cache_vPinyin, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        if (this.sName != null) {
            os.write(this.sName, 0);
        }
        if (this.vPinyin != null) {
            os.write(this.vPinyin, 1);
        }
        os.endWrite();
    }
}
