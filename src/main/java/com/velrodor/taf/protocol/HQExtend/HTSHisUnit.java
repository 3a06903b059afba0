/*
 * Holds one row of per-date figures and converts it to and from the tagged JCE wire format; the
 * row has ints, floats, a string and a nested array of HXSUnit. readFrom fills the fields by tags
 * 0 to 10, passing each primitive's current value as its fallback, and writeTo emits the same tags
 * in the same order. Every tag is optional on read. writeTo leaves out tag 8 or tag 10 when that
 * field is null. The static one-element array gives readArray the element type for tag 10.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;

public final class HTSHisUnit extends JceStruct {
    public int iDate = 0;

    public float chg = 0;

    public int chgRank = 0;

    public int ztCount = 0;

    public int ztCountRank = 0;

    public float riseRatio = 0;

    public int riseRatioRank = 0;

    public int day10ChgOnListCount = 0;

    public String driveContent = "";

    public int iUpNDay = 0;

    public HXSUnit[] vXS = null;

    public HTSHisUnit() {
    }

    /**
     * Stores the given references as they are; a null driveContent or vXS is later skipped by
     * writeTo.
     */
    public HTSHisUnit(int iDate, float chg, int chgRank, int ztCount, int ztCountRank, float riseRatio, int riseRatioRank, int day10ChgOnListCount, String driveContent, int iUpNDay, HXSUnit[] vXS) {
        this.iDate = iDate;
        this.chg = chg;
        this.chgRank = chgRank;
        this.ztCount = ztCount;
        this.ztCountRank = ztCountRank;
        this.riseRatio = riseRatio;
        this.riseRatioRank = riseRatioRank;
        this.day10ChgOnListCount = day10ChgOnListCount;
        this.driveContent = driveContent;
        this.iUpNDay = iUpNDay;
        this.vXS = vXS;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(com.velrodor.taf.wup.jce.JceInputStream _is) {
        _is.beginRead();
        // Because the current value is passed as the fallback, a missing tag leaves the field as
        // it was, for example 0 on a freshly constructed object.
        this.iDate = _is.readInt(this.iDate, 0, false);
        this.chg = _is.readFloat(this.chg, 1, false);
        this.chgRank = _is.readInt(this.chgRank, 2, false);
        this.ztCount = _is.readInt(this.ztCount, 3, false);
        this.ztCountRank = _is.readInt(this.ztCountRank, 4, false);
        this.riseRatio = _is.readFloat(this.riseRatio, 5, false);
        this.riseRatioRank = _is.readInt(this.riseRatioRank, 6, false);
        this.day10ChgOnListCount = _is.readInt(this.day10ChgOnListCount, 7, false);
        // No fallback value is passed here, so whatever readString returns replaces driveContent
        // even if the field held "".
        this.driveContent = _is.readString(8, false);
        this.iUpNDay = _is.readInt(this.iUpNDay, 9, false);
        this.vXS = _is.readArray(vXSCache, 10, false);
        // Records the stream's precision flag so that a later writeTo encodes under the same
        // setting.
        this._jce_double_precision_ = _is.isDoublePrecision();
    }

    @Override
    public void writeTo(com.velrodor.taf.wup.jce.JceOutputStream _os) {
        // Applied before any field is written, so the whole struct is encoded under one setting.
        _os.setDoublePrecision(this._jce_double_precision_);
        _os.writeInt(this.iDate, 0);
        _os.writeFloat(this.chg, 1);
        _os.writeInt(this.chgRank, 2);
        _os.writeInt(this.ztCount, 3);
        _os.writeInt(this.ztCountRank, 4);
        _os.writeFloat(this.riseRatio, 5);
        _os.writeInt(this.riseRatioRank, 6);
        _os.writeInt(this.day10ChgOnListCount, 7);
        if (null != this.driveContent) {
            _os.writeString(this.driveContent, 8);
        }
        _os.writeInt(this.iUpNDay, 9);
        if (null != this.vXS) {
            _os.writeArray(this.vXS, 10);
        }
        _os.endWrite();
    }

    // prototype element used when deserializing the array
    static HXSUnit[] vXSCache;

    static {
        // Built once at class load and shared by every instance; readArray is handed this template
        // rather than the field, which may be null.
        vXSCache = new HXSUnit[1];
        vXSCache[0] = new HXSUnit();
    }
}
