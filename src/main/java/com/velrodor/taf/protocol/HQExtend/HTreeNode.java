/*
 * Describes a node together with its parent and children, all as HTSNode values, under tags 0, 1
 * and 2. readFrom decodes node and parentNode through separate static prototypes and the children
 * through a one-element prototype array. writeTo omits any of the three that is null; for example,
 * a value with parentNode null sends no tag 1.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTreeNode extends JceStruct {
    public HTSNode node = null;

    public HTSNode parentNode = null;

    public HTSNode[] vChildNode = null;

    public HTreeNode() {
    }

    public HTreeNode(HTSNode node, HTSNode parentNode, HTSNode[] vChildNode) {
        this.node = node;
        this.parentNode = parentNode;
        this.vChildNode = vChildNode;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // Both the single nodes and the array elements are decoded as HTSNode, using that type's
        // tags 0 to 4.
        this.node = (HTSNode) _is.readStruct(nodeCache, 0, false);
        this.parentNode = (HTSNode) _is.readStruct(parentNodeCache, 1, false);
        this.vChildNode = _is.readArray(vChildNodeCache, 2, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        if (null != this.node) {
            _os.writeStruct(this.node, 0);
        }
        if (null != this.parentNode) {
            _os.writeStruct(this.parentNode, 1);
        }
        if (null != this.vChildNode) {
            _os.writeArray(this.vChildNode, 2);
        }
        _os.endWrite();
    }

    // prototypes used when deserializing nested structs
    static HTSNode nodeCache;

    static {
        // Created once at class load and shared; readFrom passes these templates instead of the
        // fields, which start null.
        nodeCache = new HTSNode();
    }

    static HTSNode parentNodeCache;

    static {
        parentNodeCache = new HTSNode();
    }

    static HTSNode[] vChildNodeCache;

    static {
        vChildNodeCache = new HTSNode[1];
        vChildNodeCache[0] = new HTSNode();
    }

}
