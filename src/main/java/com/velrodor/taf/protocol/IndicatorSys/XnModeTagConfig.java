/*
 * Holds one tag's display settings, a mode type, name, two colours, an int permission list,
 * description text, two link strings, a pool id and a category, and converts them to and from Jce
 * tagged binary. Both methods skip tag 8, going from 7 to 9, and must stay in step on every tag
 * number. Strings and the array are written only when non-null; the numbers are always written.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class XnModeTagConfig extends JceStruct {
    public int modeType = 0;

    public String modeName = "";

    /**
     * colour and colourApp are 64-bit and go through readLong and writeLong, so values beyond the
     * int range survive.
     */
    public long colour = 0L;

    /**
     * Null by default and left out by writeTo until set.
     */
    public int[] vPermission = null;

    public String tagDesc = "";

    public String yxUrlApp = "";

    public String yxUrlPc = "";

    public long colourApp = 0L;

    public int poolId = 0;

    public int category = 0;

    public XnModeTagConfig() {}

    public XnModeTagConfig(int modeType, String modeName, long colour, int[] vPermission, String tagDesc, String yxUrlApp, String yxUrlPc, long colourApp, int poolId, int category) {
        this.modeType = modeType;
        this.modeName = modeName;
        this.colour = colour;
        this.vPermission = vPermission;
        this.tagDesc = tagDesc;
        this.yxUrlApp = yxUrlApp;
        this.yxUrlPc = yxUrlPc;
        this.colourApp = colourApp;
        this.poolId = poolId;
        this.category = category;
    }

    public void display(StringBuilder _os, int _level) {
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        this.modeType = _is.readInt(this.modeType, 1, false);
        this.modeName = _is.readString(2, false);
        this.colour = _is.readLong(this.colour, 3, false);
        this.vPermission = _is.readIntArray(cache_vPermission, 4, false);
        this.tagDesc = _is.readString(5, false);
        this.yxUrlApp = _is.readString(6, false);
        this.yxUrlPc = _is.readString(7, false);
        // Tag 8 is not used; colourApp follows yxUrlPc directly at tag 9, matching writeTo.
        this.colourApp = _is.readLong(this.colourApp, 9, false);
        this.poolId = _is.readInt(this.poolId, 10, false);
        this.category = _is.readInt(this.category, 11, false);
        // Kept so writeTo can re-apply the input's double precision setting.
        this._jce_double_precision_ = _is.getDoublePrecision();
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.modeType, 1);
        if (this.modeName != null)
            _os.writeString(this.modeName, 2);
        _os.writeLong(this.colour, 3);
        if (this.vPermission != null)
            _os.writeIntArray(this.vPermission, 4);
        if (this.tagDesc != null)
            _os.writeString(this.tagDesc, 5);
        if (this.yxUrlApp != null)
            _os.writeString(this.yxUrlApp, 6);
        if (this.yxUrlPc != null)
            _os.writeString(this.yxUrlPc, 7);
        _os.writeLong(this.colourApp, 9);
        _os.writeInt(this.poolId, 10);
        _os.writeInt(this.category, 11);
        _os.endWrite();
    }

    /**
     * One-element int sample for readIntArray; the static block below sets its single value to 0.
     */
    static int[] cache_vPermission = new int[1];

    static {
        cache_vPermission[0] = 0;
    }
}
