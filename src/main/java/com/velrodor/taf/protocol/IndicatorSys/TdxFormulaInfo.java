/*
 * Describes one formula record: code and name strings, the formula text in sContent with sParam,
 * and many int, string and boolean settings, a period type and a category, all encoded as a JCE
 * struct. readFrom and writeTo visit tags 1 to 23 and then 25 to 33 in ascending order. Tag 24 is
 * neither read nor written, so giving it to a field means changing both methods and the peer
 * together. Strings and the int array are skipped on write when null, while every int and boolean
 * is written unconditionally.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class TdxFormulaInfo extends JceStruct {
    public int id = 0;
    public String sCode = "";
    public String sName = "";
    public String sContent = "";
    public String sParam = "";
    public String sDescription = "";
    public String sPwd = "";
    public int iLevel = 0;
    public int iDrawMode = 0;
    public String sExpireDate = "";
    public int iGroupId = 0;
    public int iSet = 0;
    public String sAuthor = "";
    public String sUpdateTime = "";
    public int ePeriodType = 0;
    public int iBeginCalcHM = 0;
    public int iEndCalcHM = 0;
    public int nRTMinStartDate = 0;
    public int nRTMinDayNum = 0;
    public int iKLineNum = 0;
    public int iStartKLineDate = 0;
    public int iEndKLineDate = 0;
    public int iRequireOutputNum = 0;
    public String sUserTag = "";
    /**
     * bSystem and bSignal default to true while the three later flags default to false; because
     * each read falls back to the current value, a fresh instance reading a stream without tag 26
     * or 27 gets true.
     */
    public boolean bSystem = true;
    public boolean bSignal = true;
    public String sSignalIndexList = "";
    /**
     * Null by default, so writeTo omits tag 29 until an array is assigned.
     */
    public int[] vecEmQXMode = null;
    public boolean bStockPool = false;
    public boolean bDrawLine = false;
    public boolean bFactor = false;
    public int eCategory = 0;
    static int cache_ePeriodType;
    /**
     * cache_vecEmQXMode is the sample handed to readIntArray; the static block gives it a single
     * zero element.
     */
    static int[] cache_vecEmQXMode;
    static int cache_eCategory;

    public TdxFormulaInfo() {
    }

    /**
     * Assigns all 32 fields in tag order, jumping from tag 23 to 25; references are stored as
     * passed, so a null string or array argument makes writeTo omit that tag.
     */
    public TdxFormulaInfo(int id, String sCode, String sName, String sContent, String sParam, String sDescription, String sPwd, int iLevel, int iDrawMode, String sExpireDate, int iGroupId, int iSet, String sAuthor, String sUpdateTime, int ePeriodType, int iBeginCalcHM, int iEndCalcHM, int nRTMinStartDate, int nRTMinDayNum, int iKLineNum, int iStartKLineDate, int iEndKLineDate, int iRequireOutputNum, String sUserTag, boolean bSystem, boolean bSignal, String sSignalIndexList, int[] vecEmQXMode, boolean bStockPool, boolean bDrawLine, boolean bFactor, int eCategory) {
        this.id = id;
        this.sCode = sCode;
        this.sName = sName;
        this.sContent = sContent;
        this.sParam = sParam;
        this.sDescription = sDescription;
        this.sPwd = sPwd;
        this.iLevel = iLevel;
        this.iDrawMode = iDrawMode;
        this.sExpireDate = sExpireDate;
        this.iGroupId = iGroupId;
        this.iSet = iSet;
        this.sAuthor = sAuthor;
        this.sUpdateTime = sUpdateTime;
        this.ePeriodType = ePeriodType;
        this.iBeginCalcHM = iBeginCalcHM;
        this.iEndCalcHM = iEndCalcHM;
        this.nRTMinStartDate = nRTMinStartDate;
        this.nRTMinDayNum = nRTMinDayNum;
        this.iKLineNum = iKLineNum;
        this.iStartKLineDate = iStartKLineDate;
        this.iEndKLineDate = iEndKLineDate;
        this.iRequireOutputNum = iRequireOutputNum;
        this.sUserTag = sUserTag;
        this.bSystem = bSystem;
        this.bSignal = bSignal;
        this.sSignalIndexList = sSignalIndexList;
        this.vecEmQXMode = vecEmQXMode;
        this.bStockPool = bStockPool;
        this.bDrawLine = bDrawLine;
        this.bFactor = bFactor;
        this.eCategory = eCategory;
    }

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag numbers here must stay identical to those in writeTo; each optional read falls back
        // to the field's current value when its tag is missing.
        _is.startRead();
        this.id = _is.readInt(this.id, 1, false);
        this.sCode = _is.readString(2, false);
        this.sName = _is.readString(3, false);
        this.sContent = _is.readString(4, false);
        this.sParam = _is.readString(5, false);
        this.sDescription = _is.readString(6, false);
        this.sPwd = _is.readString(7, false);
        this.iLevel = _is.readInt(this.iLevel, 8, false);
        this.iDrawMode = _is.readInt(this.iDrawMode, 9, false);
        this.sExpireDate = _is.readString(10, false);
        this.iGroupId = _is.readInt(this.iGroupId, 11, false);
        this.iSet = _is.readInt(this.iSet, 12, false);
        this.sAuthor = _is.readString(13, false);
        this.sUpdateTime = _is.readString(14, false);
        // ePeriodType and eCategory are carried as plain ints; no range or enum check is applied
        // when they are read.
        this.ePeriodType = _is.readInt(this.ePeriodType, 15, false);
        this.iBeginCalcHM = _is.readInt(this.iBeginCalcHM, 16, false);
        this.iEndCalcHM = _is.readInt(this.iEndCalcHM, 17, false);
        this.nRTMinStartDate = _is.readInt(this.nRTMinStartDate, 18, false);
        this.nRTMinDayNum = _is.readInt(this.nRTMinDayNum, 19, false);
        this.iKLineNum = _is.readInt(this.iKLineNum, 20, false);
        this.iStartKLineDate = _is.readInt(this.iStartKLineDate, 21, false);
        this.iEndKLineDate = _is.readInt(this.iEndKLineDate, 22, false);
        this.iRequireOutputNum = _is.readInt(this.iRequireOutputNum, 23, false);
        // The jump from 23 to 25 matches writeTo, which keeps the two methods aligned.
        this.sUserTag = _is.readString(25, false);
        this.bSystem = _is.readBoolean(this.bSystem, 26, false);
        this.bSignal = _is.readBoolean(this.bSignal, 27, false);
        this.sSignalIndexList = _is.readString(28, false);
        // cache_vecEmQXMode serves only as a type sample; the array returned by the stream is what
        // gets assigned to the field.
        this.vecEmQXMode = _is.readIntArray(cache_vecEmQXMode, 29, false);
        this.bStockPool = _is.readBoolean(this.bStockPool, 30, false);
        this.bDrawLine = _is.readBoolean(this.bDrawLine, 31, false);
        this.bFactor = _is.readBoolean(this.bFactor, 32, false);
        this.eCategory = _is.readInt(this.eCategory, 33, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Precision is in place before any field is written, although this struct has no double
        // fields.
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(id, 1);
        // An empty string is still written under its tag; only null leaves the tag out.
        if (this.sCode != null) {
            _os.writeString(this.sCode, 2);
        }

        if (this.sName != null) {
            _os.writeString(this.sName, 3);
        }

        if (this.sContent != null) {
            _os.writeString(this.sContent, 4);
        }

        if (this.sParam != null) {
            _os.writeString(this.sParam, 5);
        }

        if (this.sDescription != null) {
            _os.writeString(this.sDescription, 6);
        }

        if (this.sPwd != null) {
            _os.writeString(this.sPwd, 7);
        }

        // Ints go out unconditionally, so a zero value still appears under its tag.
        _os.writeInt(this.iLevel, 8);
        _os.writeInt(this.iDrawMode, 9);
        if (this.sExpireDate != null) {
            _os.writeString(this.sExpireDate, 10);
        }

        _os.writeInt(this.iGroupId, 11);
        _os.writeInt(this.iSet, 12);
        if (this.sAuthor != null) {
            _os.writeString(this.sAuthor, 13);
        }

        if (this.sUpdateTime != null) {
            _os.writeString(this.sUpdateTime, 14);
        }

        _os.writeInt(this.ePeriodType, 15);
        _os.writeInt(this.iBeginCalcHM, 16);
        _os.writeInt(this.iEndCalcHM, 17);
        _os.writeInt(this.nRTMinStartDate, 18);
        _os.writeInt(this.nRTMinDayNum, 19);
        _os.writeInt(this.iKLineNum, 20);
        _os.writeInt(this.iStartKLineDate, 21);
        _os.writeInt(this.iEndKLineDate, 22);
        _os.writeInt(this.iRequireOutputNum, 23);
        if (this.sUserTag != null) {
            _os.writeString(this.sUserTag, 25);
        }

        _os.writeBoolean(this.bSystem, 26);
        _os.writeBoolean(this.bSignal, 27);
        if (this.sSignalIndexList != null) {
            _os.writeString(this.sSignalIndexList, 28);
        }

        if (this.vecEmQXMode != null) {
            _os.writeIntArray(this.vecEmQXMode, 29);
        }

        _os.writeBoolean(this.bStockPool, 30);
        _os.writeBoolean(this.bDrawLine, 31);
        _os.writeBoolean(this.bFactor, 32);
        _os.writeInt(this.eCategory, 33);
        _os.endWrite();
    }

    static {
        // Runs once at class load so the readIntArray sample exists before any readFrom call.
        cache_vecEmQXMode = new int[1];
        cache_vecEmQXMode[0] = 0;
        cache_eCategory = 0;
    }
}
