/*
 * Carries an array of HStock2TCPath entries, each wrapping an HTSNode array, under JCE tag 0. A
 * null array, which is the default, is omitted on write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStock2TSPathRsp extends JceStruct {
    static HStock2TCPath[] cache_vData;
    public HStock2TCPath[] vData;

    public HStock2TSPathRsp() {
        this.vData = null;
    }

    public HStock2TSPathRsp(HStock2TCPath[] vData) {
        this.vData = vData;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.vData = _is.readArray(cache_vData, 0, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.vData) {
            _os.writeArray(this.vData, 0);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        // The one default HStock2TCPath is the element sample for readArray, and constructing it
        // runs HStock2TCPath's static block so that its HTSNode template also exists.
        cache_vData = new HStock2TCPath[1];
        cache_vData[0] = new HStock2TCPath();
    }
}
