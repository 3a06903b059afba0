/*
 * Holds two arrays, HStock2TCUnit entries at JCE tag 0 and HNodeDrive entries at tag 1, and reads
 * or writes them through a JCE stream. Reading vData descends through HStock2TCUnit and then
 * HStock2TCNode, each using its own static templates. A null array is skipped on write, so a
 * default-built response produces no tags.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStock2TSInfoRsp extends JceStruct {
    static HStock2TCUnit[] cache_vData;
    static HNodeDrive[] cache_vDriveNode;
    public HStock2TCUnit[] vData;
    public HNodeDrive[] vDriveNode;

    public HStock2TSInfoRsp() {
        this.vData = null;
        this.vDriveNode = null;
    }

    public HStock2TSInfoRsp(HStock2TCUnit[] vData, HNodeDrive[] vDriveNode) {
        this.vData = vData;
        this.vDriveNode = vDriveNode;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.vData = _is.readArray(cache_vData, 0, false);
        this.vDriveNode = _is.readArray(cache_vDriveNode, 1, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.vData) {
            _os.writeArray(this.vData, 0);
        }
        if (null != this.vDriveNode) {
            _os.writeArray(this.vDriveNode, 1);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        // Each template holds one default element, and creating that element also initializes the
        // element's class.
        cache_vData = new HStock2TCUnit[1];
        cache_vData[0] = new HStock2TCUnit();
        cache_vDriveNode = new HNodeDrive[1];
        cache_vDriveNode[0] = new HNodeDrive();
    }
}
