/*
 * Decodes the list of subscription entries from tag 0 and writes it back under the same tag.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * The new stocks open for subscription.
 */
public final class NewStkApplyRsp extends JceStruct {

    /**
     * Prototype array whose one element names the NewStkApply type for the reader. It holds no
     * real entry.
     */
    static NewStkApply[] cache_vNewStkApply = new NewStkApply[]{new NewStkApply()};

    public NewStkApply[] vNewStkApply = null;

    public NewStkApplyRsp() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        this.vNewStkApply = is.read(cache_vNewStkApply, 0, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Nothing is written for a null list.
        if (this.vNewStkApply != null) {
            os.write(this.vNewStkApply, 0);
        }
        os.endWrite();
    }
}
