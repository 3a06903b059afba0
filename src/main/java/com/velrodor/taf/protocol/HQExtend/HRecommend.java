/*
 * Holds one record of nine fields (market, code, name, chg, four ints and one string) and moves it
 * through a JCE stream by numbered tags. readFrom fills the fields from tags 0 to 8, and writeTo
 * emits them under the same tags in the same order. The two methods must change together, or a
 * peer decoding the bytes will assign values to the wrong fields. The double precision setting
 * read from the input stream stays on the object and is applied again on the next write.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * 推荐股
 */
public final class HRecommend extends JceStruct {
    /**
     * 市场
     */
    public int market;
    /**
     * 股票代码
     */
    public String code;
    /**
     * 股票名称
     */
    public String name;
    /**
     * 涨幅
     */
    public double chg;
    /**
     * totalDays through ztCount follow the four documented fields and use tags 4 to 8 in both
     * readFrom and writeTo.
     */
    public int totalDays;
    public int chooseDays;
    public int iCount;
    public String sDriveContent;
    public int ztCount;

    /**
     * market starts at -1 and every string starts empty rather than null, so a freshly built
     * object writes all nine tags.
     */
    public HRecommend() {
        this.market = -1;
        this.code = "";
        this.name = "";
        this.chg = 0.0D;
        this.totalDays = 0;
        this.chooseDays = 0;
        this.iCount = 0;
        this.sDriveContent = "";
        this.ztCount = 0;
    }

    public HRecommend(int market, String code, String name, double chg, int totalDays, int chooseDays, int iCount, String sDriveContent, int ztCount) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.chg = chg;
        this.totalDays = totalDays;
        this.chooseDays = chooseDays;
        this.iCount = iCount;
        this.sDriveContent = sDriveContent;
        this.ztCount = ztCount;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Each numeric read receives the field's current value as its first argument, so the
        // constructor defaults are what the stream is given for the non-required tags.
        this.market = _is.readInt(market, 0, false);
        this.code = _is.readString(1, false);
        this.name = _is.readString(2, false);
        this.chg = _is.readDouble(chg, 3, false);
        this.totalDays = _is.readInt(totalDays, 4, false);
        this.chooseDays = _is.readInt(chooseDays, 5, false);
        this.iCount = _is.readInt(iCount, 6, false);
        this.sDriveContent = _is.readString(7, false);
        this.ztCount = _is.readInt(ztCount, 8, false);
        _jce_double_precision_ = (_is.getDoublePrecision());
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.setDoublePrecision(_jce_double_precision_);
        _os.writeInt(this.market, 0);
        // Only the three string fields can be skipped; a null string leaves its tag absent, while
        // the ints and the double are always written.
        if (null != this.code) {
            _os.writeString(this.code, 1);
        }
        if (null != this.name) {
            _os.writeString(this.name, 2);
        }
        _os.writeDouble(this.chg, 3);
        _os.writeInt(this.totalDays, 4);
        _os.writeInt(this.chooseDays, 5);
        _os.writeInt(this.iCount, 6);
        if (null != this.sDriveContent) {
            _os.writeString(this.sDriveContent, 7);
        }
        _os.writeInt(this.ztCount, 8);
        _os.endWrite();
    }

    @Override
    public void display(StringBuilder _os, int _level) {

    }
}
