/*
 * Encodes two floats: the change ratio at tag 0 and the change value at tag 1.
 */
package com.velrodor.taf.protocol.DataCenter;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

/**
 * A short quote: change ratio (percent) and change value.
 */
public final class SimHq extends JceStruct {

    public float fChgRatio = 0.0F;
    public float fChgValue = 0.0F;

    public SimHq() {
    }

    @Override
    public void readFrom(JceInputStream is) {
        is.beginRead();
        // Each read keeps the field's current value when its tag is absent.
        this.fChgRatio = is.read(this.fChgRatio, 0, false);
        this.fChgValue = is.read(this.fChgValue, 1, false);
        this._jce_double_precision_ = is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream os) {
        os.setDoublePrecision(this._jce_double_precision_);
        // Both floats are written even when they are 0.0.
        os.write(this.fChgRatio, 0);
        os.write(this.fChgValue, 1);
        os.endWrite();
    }
}
