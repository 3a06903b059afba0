/*
 * Holds an HTSNode array, two doubles, an int, two strings, an HXSUnit and an HBS array, and
 * encodes them under JCE tags 0 to 7. The static cache fields are built once at class load and are
 * shared by every instance. readFrom passes them to the stream as type samples for the nested
 * struct and the two arrays. writeTo skips any null reference field, so a default-built node,
 * whose arrays and xs start null, emits only chg, ztCount, riseRatio and the two empty strings.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStock2TCNode extends JceStruct {
    /**
     * These type samples for readArray and readStruct are shared by all instances and are set up
     * in the static block.
     */
    static HTSNode[] cache_vNode;
    static HXSUnit cache_xs;
    static HBS[] cache_vBS;
    public HTSNode[] vNode;
    public double chg;
    public int ztCount;
    public double riseRatio;
    public String driveContent;
    public HXSUnit xs;
    public String position;
    public HBS[] vBS;

    public HStock2TCNode() {
        this.vNode = null;
        this.chg = 0.0D;
        this.ztCount = 0;
        this.riseRatio = 0.0D;
        this.driveContent = "";
        this.xs = null;
        this.position = "";
        this.vBS = null;
    }

    public HStock2TCNode(HTSNode[] vNode, double chg, int ztCount, double riseRatio, String driveContent, HXSUnit xs, String position, HBS[] vBS) {
        this.vNode = vNode;
        this.chg = chg;
        this.ztCount = ztCount;
        this.riseRatio = riseRatio;
        this.driveContent = driveContent;
        this.xs = xs;
        this.position = position;
        this.vBS = vBS;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.vNode = _is.readArray(cache_vNode, 0, false);
        this.chg = _is.readDouble(chg, 1, false);
        this.ztCount = _is.readInt(ztCount, 2, false);
        this.riseRatio = _is.readDouble(riseRatio, 3, false);
        this.driveContent = _is.readString(4, false);
        // The cast is needed because the return type of readStruct is wider than HXSUnit.
        this.xs = (HXSUnit) _is.readStruct(cache_xs, 5, false);
        this.position = _is.readString(6, false);
        this.vBS = _is.readArray(cache_vBS, 7, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.vNode) {
            _os.writeArray(this.vNode, 0);
        }
        _os.writeDouble(this.chg, 1);
        _os.writeInt(this.ztCount, 2);
        _os.writeDouble(this.riseRatio, 3);
        if (null != this.driveContent) {
            _os.writeString(this.driveContent, 4);
        }
        if (null != this.xs) {
            _os.writeStruct(this.xs, 5);
        }
        if (null != this.position) {
            _os.writeString(this.position, 6);
        }
        if (null != this.vBS) {
            _os.writeArray(this.vBS, 7);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        // Each array template holds one default element, so its element class is also initialized
        // when this class loads.
        cache_vNode = new HTSNode[1];
        cache_vNode[0] = new HTSNode();
        cache_xs = new HXSUnit();
        cache_vBS = new HBS[1];
        cache_vBS[0] = new HBS();
    }
}
