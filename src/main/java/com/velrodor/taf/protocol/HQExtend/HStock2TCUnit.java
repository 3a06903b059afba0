/*
 * Groups one level-1 HTSNode with an int count, two doubles, another int, an array of
 * HStock2TCNode children and two strings, and encodes them under JCE tags 0 to 7. HStock2TSInfoRsp
 * holds an array of these units, and each unit holds HStock2TCNode entries. Decoding therefore
 * recurses through the static templates of each class in turn. readFrom and writeTo must keep the
 * same tag order, and a null level1Node, vData, driveContent or xs is left out on write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStock2TCUnit extends JceStruct {
    static HTSNode cache_level1Node;
    static HStock2TCNode[] cache_vData;
    public HTSNode level1Node;
    public int level1Day10ChgOnListCount;
    public double level1Chg;
    public int level1ZtCount;
    public double level1RiseRatio;
    public HStock2TCNode[] vData;
    public String driveContent;
    /**
     * In HStock2TCNode, xs is an HXSUnit struct; here it is a plain string at tag 7.
     */
    public String xs;

    /**
     * level1Node and vData start null, while both strings start empty, so a default unit writes
     * every tag except 0 and 5.
     */
    public HStock2TCUnit() {
        this.level1Node = null;
        this.level1Day10ChgOnListCount = 0;
        this.level1Chg = 0.0D;
        this.level1ZtCount = 0;
        this.level1RiseRatio = 0.0D;
        this.vData = null;
        this.driveContent = "";
        this.xs = "";
    }

    public HStock2TCUnit(HTSNode level1Node, int level1Day10ChgOnListCount, double level1Chg, int level1ZtCount, double level1RiseRatio, HStock2TCNode[] vData, String driveContent, String xs) {
        this.level1Node = level1Node;
        this.level1Day10ChgOnListCount = level1Day10ChgOnListCount;
        this.level1Chg = level1Chg;
        this.level1ZtCount = level1ZtCount;
        this.level1RiseRatio = level1RiseRatio;
        this.vData = vData;
        this.driveContent = driveContent;
        this.xs = xs;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // The cast narrows the result of readStruct, and the static cache_level1Node supplies only
        // the type.
        this.level1Node = (HTSNode) _is.readStruct(cache_level1Node, 0, false);
        this.level1Day10ChgOnListCount = _is.readInt(level1Day10ChgOnListCount, 1, false);
        this.level1Chg = _is.readDouble(level1Chg, 2, false);
        this.level1ZtCount = _is.readInt(level1ZtCount, 3, false);
        this.level1RiseRatio = _is.readDouble(level1RiseRatio, 4, false);
        this.vData = _is.readArray(cache_vData, 5, false);
        this.driveContent = _is.readString(6, false);
        this.xs = _is.readString(7, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        if (null != this.level1Node) {
            _os.writeStruct(this.level1Node, 0);
        }
        _os.writeInt(this.level1Day10ChgOnListCount, 1);
        _os.writeDouble(this.level1Chg, 2);
        _os.writeInt(this.level1ZtCount, 3);
        _os.writeDouble(this.level1RiseRatio, 4);
        if (null != this.vData) {
            _os.writeArray(this.vData, 5);
        }
        if (null != this.driveContent) {
            _os.writeString(this.driveContent, 6);
        }
        if (null != this.xs) {
            _os.writeString(this.xs, 7);
        }
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }

    static {
        // Creating a default HStock2TCNode for the template also runs that class's static block,
        // which prepares its own nested templates.
        cache_level1Node = new HTSNode();
        cache_vData = new HStock2TCNode[1];
        cache_vData[0] = new HStock2TCNode();
    }
}
