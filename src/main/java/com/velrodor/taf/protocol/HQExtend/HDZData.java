/*
 * Holds one group with counts, an id and three text fields, plus an optional HQtExtend array,
 * encoded under tags 0 to 7. writeTo skips the three strings and the array when they are null, so
 * those tags may be missing. readFrom reads every tag as optional and takes the array's element
 * type from a shared static one-element sample.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HDZData extends JceStruct {

    public int iTotal = 0;  //总共有多少个Drive
    public int iDriveType = 0;  //驱动因子类型
    public String sDriveId = "";    //驱动因子ID
    public String sDriveName = "";  //驱动因子名字
    public String sDriveContent = "";   //驱动因子介绍
    public int iZTCount = 0;  //驱动因子内的涨停个数
    public int iUniqueId = 0;  //唯一id
    public HQtExtend[] vData = null;

    public HDZData() {
    }

    public HDZData(int iTotal, int iDriveType, String sDriveId, String sDriveName,
                   String sDriveContent, int iZTCount, int iUniqueId, HQtExtend[] vData) {
        this.iTotal = iTotal;
        this.iDriveType = iDriveType;
        this.sDriveId = sDriveId;
        this.sDriveName = sDriveName;
        this.sDriveContent = sDriveContent;
        this.iZTCount = iZTCount;
        this.iUniqueId = iUniqueId;
        this.vData = vData;
    }

    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(iTotal, 0);
        _os.writeInt(iDriveType, 1);
        if (null != sDriveId) {
            _os.writeString(sDriveId, 2);
        }
        if (null != sDriveName) {
            _os.writeString(sDriveName, 3);
        }
        if (null != sDriveContent) {
            _os.writeString(sDriveContent, 4);
        }
        _os.writeInt(iZTCount, 5);
        _os.writeInt(iUniqueId, 6);
        if (null != vData) {
            _os.writeArray(vData, 7);
        }
        _os.endWrite();
    }

    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        iTotal = _is.readInt(iTotal, 0, false);
        iDriveType = _is.readInt(iDriveType, 1, false);
        // Unlike the int reads, readString gets no fallback value, so a missing string tag cannot
        // restore the field's previous contents. What the field holds then is whatever the stream
        // returns.
        sDriveId = _is.readString(2, false);
        sDriveName = _is.readString(3, false);
        sDriveContent = _is.readString(4, false);
        iZTCount = _is.readInt(iZTCount, 5, false);
        iUniqueId = _is.readInt(iUniqueId, 6, false);
        vData = _is.readArray(vDataCache, 7, false);
        _jce_double_precision_ = _is.getDoublePrecision();
    }

    /**
     * Static sample for readArray at tag 7. Its single HQtExtend element is created by the static
     * block below and shared by all HDZData instances.
     */
    static HQtExtend[] vDataCache = new HQtExtend[1];

    static {
        vDataCache[0] = new HQtExtend();
    }

    public void display(StringBuilder _os, int _level) {
    }
}
