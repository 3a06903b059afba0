/*
 * A group record with an id that defaults to -1, two ints and an array of HWinEffectPoolItem,
 * under tags 0 to 3. readFrom reads the ints with their current values as fallbacks and reads the
 * array via a static one-element prototype. writeTo always writes tags 0 to 2 and adds tag 3 only
 * when vData is not null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HWinEffectItem extends JceStruct {
    /**
     * The -1 default survives a read that lacks tag 0, so a new instance decoded from such a
     * stream reports iId -1.
     */
    public int iId = -1;
    public int iExt = 0;
    public int iTotal = 0;
    public HWinEffectPoolItem[] vData = null;

    public HWinEffectItem() {
    }

    public HWinEffectItem(int iId, int iExt, int iTotal, HWinEffectPoolItem[] vData) {
        this.iId = iId;
        this.iExt = iExt;
        this.iTotal = iTotal;
        this.vData = vData;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        this.iId = _is.readInt(this.iId, 0, false);
        this.iExt = _is.readInt(this.iExt, 1, false);
        this.iTotal = _is.readInt(this.iTotal, 2, false);
        // Each element is decoded as an HWinEffectPoolItem, which in turn decodes its own nested
        // HTSNode array and int array.
        this.vData = _is.readArray(vDataCache, 3, false);
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.iId, 0);
        _os.writeInt(this.iExt, 1);
        _os.writeInt(this.iTotal, 2);
        if (null != this.vData) {
            _os.writeArray(this.vData, 3);
        }
        _os.endWrite();
    }

    // prototype element used when deserializing the array
    static HWinEffectPoolItem[] vDataCache;

    static {
        vDataCache = new HWinEffectPoolItem[1];
        vDataCache[0] = new HWinEffectPoolItem();
    }

}
