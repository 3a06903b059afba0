/*
 * An item record of a short market, a code, a name, an array of HTSNode and an int array, under
 * tags 0 to 4. readFrom decodes the object array with readArray and the primitive array with
 * readIntArray, and each gets a static one-element prototype. writeTo always writes the short and
 * writes each string or array only when it is not null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HWinEffectPoolItem extends JceStruct {
    /**
     * The short starts at -1 and is the fallback for readShort at tag 0, so a missing tag leaves
     * -1.
     */
    public short shtMarket = -1;
    public String sCode = "";
    public String sName = "";
    public HTSNode[] vBelongTS = null;
    public int[] vZTYZ = null;

    public HWinEffectPoolItem() {
    }

    public HWinEffectPoolItem(short shtMarket, String sCode, String sName, HTSNode[] vBelongTS, int[] vZTYZ) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.vBelongTS = vBelongTS;
        this.vZTYZ = vZTYZ;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.shtMarket = _is.readShort(this.shtMarket, 0, false);
        this.sCode = _is.readString(1, false);
        this.sName = _is.readString(2, false);
        this.vBelongTS = _is.readArray(vBelongTSCache, 3, false);
        // The int prototype holds a single 0 and serves only as a type template for readIntArray;
        // the decoded array replaces vZTYZ.
        this.vZTYZ = _is.readIntArray(vZTYZCache, 4, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeShort(this.shtMarket, 0);
        if (null != this.sCode) {
            _os.writeString(this.sCode, 1);
        }
        if (null != this.sName) {
            _os.writeString(this.sName, 2);
        }
        if (null != this.vBelongTS) {
            _os.writeArray(this.vBelongTS, 3);
        }
        if (null != this.vZTYZ) {
            // A non-null but empty array passes this check, so writeIntArray is still called for
            // tag 4.
            _os.writeIntArray(this.vZTYZ, 4);
        }
        _os.endWrite();
    }

    // prototype elements used when deserializing the arrays
    static HTSNode[] vBelongTSCache;

    static {
        vBelongTSCache = new HTSNode[1];
        vBelongTSCache[0] = new HTSNode();
    }

    static int[] vZTYZCache;

    static {
        // Both prototypes are built once per class load and shared by every instance.
        vZTYZCache = new int[1];
        vZTYZCache[0] = 0;
    }

}
