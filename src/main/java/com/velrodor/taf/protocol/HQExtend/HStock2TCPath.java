/*
 * Wraps a single HTSNode array under JCE tag 0. readFrom reads it using the shared one-element
 * static template. writeTo leaves the tag out when the array is null, which is the default.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStock2TCPath extends JceStruct {
    static HTSNode[] cache_vNode;
    public HTSNode[] vNode;

    public HStock2TCPath() {
        this.vNode = null;
    }

    public HStock2TCPath(HTSNode[] vNode) {
        this.vNode = vNode;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.vNode = _is.readArray(cache_vNode, 0, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.vNode) {
            _os.writeArray(this.vNode, 0);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        // This is built once at class load, and the single default element gives readArray its
        // element type.
        cache_vNode = new HTSNode[1];
        cache_vNode[0] = new HTSNode();
    }
}
