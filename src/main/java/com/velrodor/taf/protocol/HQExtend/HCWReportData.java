/*
 * Holds one row of report data for a security: a short market, code and name strings, and a mix of
 * float ratios, double amounts, int ranks and status, a long, and two further strings, carried
 * under JCE tags 0 to 19. readFrom and writeTo visit the fields in the same tag order. Each
 * numeric field uses its own fallback value for an absent tag. The four string fields are left out
 * of the output when null. The endRead setting is stored and passed back to beginWrite on the next
 * write. The no-argument constructor sets market to -1, every string to "", and every number to
 * zero.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;
import com.velrodor.taf.wup.jce.JceStruct;

public final class HCWReportData extends JceStruct {
    public short market;

    public String code;

    public String name;

    public float chg;

    public double yysr;

    public float zsrRatio;

    public double kfjlr;

    public float kfjlrRatio;

    public float xsmRatio;

    public float xsjRatio;

    public float zcfzRatio;

    public double zzc;

    public double zfz;

    public int status;

    public int posRank;

    public String position;

    public long positionMd5;

    public int topRank;

    public double profit;

    public String companyType;

    @Override
    public void display(StringBuilder _os, int _level) {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        _is.beginRead();
        // Tags run from 0 to 19 in declaration order. A new field must get the next free tag in
        // both readFrom and writeTo, or older data would be read into the wrong field.
        this.market = _is.readShort(this.market, 0, false);
        // The string reads take no fallback, so an absent tag is resolved by the stream rather
        // than by the current field value.
        this.code = _is.readString(1, false);
        this.name = _is.readString(2, false);
        this.chg = _is.readFloat(this.chg, 3, false);
        this.yysr = _is.readDouble(this.yysr, 4, false);
        this.zsrRatio = _is.readFloat(this.zsrRatio, 5, false);
        this.kfjlr = _is.readDouble(this.kfjlr, 6, false);
        this.kfjlrRatio = _is.readFloat(this.kfjlrRatio, 7, false);
        this.xsmRatio = _is.readFloat(this.xsmRatio, 8, false);
        this.xsjRatio = _is.readFloat(this.xsjRatio, 9, false);
        this.zcfzRatio = _is.readFloat(this.zcfzRatio, 10, false);
        this.zzc = _is.readDouble(this.zzc, 11, false);
        this.zfz = _is.readDouble(this.zfz, 12, false);
        this.status = _is.readInt(this.status, 13, false);
        this.posRank = _is.readInt(this.posRank, 14, false);
        this.position = _is.readString(15, false);
        this.positionMd5 = _is.readLong(this.positionMd5, 16, false);
        this.topRank = _is.readInt(this.topRank, 17, false);
        this.profit = _is.readDouble(this.profit, 18, false);
        this.companyType = _is.readString(19, false);
        this._jce_double_precision_ = _is.endRead();
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.beginWrite(this._jce_double_precision_);
        // The width of each write (short, float, double, int, long) must match its read in
        // readFrom. For example, chg is a float under tag 3, while yysr is a double under tag 4.
        _os.writeShort(this.market, 0);
        // A null code is left out rather than written, so a reader sees tag 1 as absent. The same
        // applies to name, position and companyType.
        if (this.code != null) {
            _os.writeString(this.code, 1);
        }

        if (this.name != null) {
            _os.writeString(this.name, 2);
        }

        _os.writeFloat(this.chg, 3);
        _os.writeDouble(this.yysr, 4);
        _os.writeFloat(this.zsrRatio, 5);
        _os.writeDouble(this.kfjlr, 6);
        _os.writeFloat(this.kfjlrRatio, 7);
        _os.writeFloat(this.xsmRatio, 8);
        _os.writeFloat(this.xsjRatio, 9);
        _os.writeFloat(this.zcfzRatio, 10);
        _os.writeDouble(this.zzc, 11);
        _os.writeDouble(this.zfz, 12);
        _os.writeInt(this.status, 13);
        _os.writeInt(this.posRank, 14);
        if (this.position != null) {
            _os.writeString(this.position, 15);
        }

        // positionMd5 is written as a long on every call, even when position is null and tag 15 is
        // skipped.
        _os.writeLong(this.positionMd5, 16);
        _os.writeInt(this.topRank, 17);
        _os.writeDouble(this.profit, 18);
        if (this.companyType != null) {
            _os.writeString(this.companyType, 19);
        }

        _os.endWrite();
    }

    public HCWReportData() {
        // market starts at -1, while HCWReportDataSimple starts its market at 0. Strings start as
        // "" rather than null, so a default object writes all 20 tags.
        this.market = -1;
        this.code = "";
        this.name = "";
        this.chg = 0.0F;
        this.yysr = 0.0D;
        this.zsrRatio = 0.0F;
        this.kfjlr = 0.0D;
        this.kfjlrRatio = 0.0F;
        this.xsmRatio = 0.0F;
        this.xsjRatio = 0.0F;
        this.zcfzRatio = 0.0F;
        this.zzc = 0.0D;
        this.zfz = 0.0D;
        this.status = 0;
        this.posRank = 0;
        this.position = "";
        this.positionMd5 = 0L;
        this.topRank = 0;
        this.profit = 0.0D;
        this.companyType = "";
    }

    /**
     * The arguments are assigned one by one in tag order, with no checks. Null strings passed here
     * are later omitted by writeTo.
     */
    public HCWReportData(short market, String code, String name, float chg, double yysr, float zsrRatio, double kfjlr, float kfjlrRatio, float xsmRatio, float xsjRatio, float zcfzRatio, double zzc, double zfz, int status, int posRank, String position, long positionMd5, int topRank, double profit, String companyType) {
        this.market = market;
        this.code = code;
        this.name = name;
        this.chg = chg;
        this.yysr = yysr;
        this.zsrRatio = zsrRatio;
        this.kfjlr = kfjlr;
        this.kfjlrRatio = kfjlrRatio;
        this.xsmRatio = xsmRatio;
        this.xsjRatio = xsjRatio;
        this.zcfzRatio = zcfzRatio;
        this.zzc = zzc;
        this.zfz = zfz;
        this.status = status;
        this.posRank = posRank;
        this.position = position;
        this.positionMd5 = positionMd5;
        this.topRank = topRank;
        this.profit = profit;
        this.companyType = companyType;
    }
}
