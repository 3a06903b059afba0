/*
 * Holds the data for two stocks side by side, plus a count and an array of HStockID entries, and
 * converts it to and from the JCE tagged binary format. readFrom and writeTo use the same tag
 * numbers, so an instance written by one side can be read back field for field by the other. The
 * two stocks use parallel tag blocks: the first stock's fields take tags 10 to 21 and the second
 * stock's take 30 to 41. The shared header fields take tags 0 and 1.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class HStockMainTCInfo extends JceStruct {

    /**
     * One-element array used only as the element template handed to readArray for tag 1. It is
     * shared by every instance and filled once in the static block.
     */
    static HStockID[] cache_vMatchTC;
    public int matchCount = 0;
    public HStockID[] vMatchTC = null;
    /**
     * Starts at -1 rather than 0, so a fresh object that reads a stream without tag 10 keeps -1 in
     * this field.
     */
    public int market1 = -1;
    public String code1 = "";
    public String name1 = "";
    public int last10OnListCount1 = 0;
    public double chg1 = 0.0;
    public int ztCount1 = 0;
    public double riseRatio1 = 0.0;
    public int iUpNDay1 = 0;
    public String position1 = "";
    public long pos1Md5 = 0L;
    public int iTotal1 = 0;
    public int topRank1 = 0;
    public int market2 = -1;
    public String code2 = "";
    public String name2 = "";
    public int last10OnListCount2 = 0;
    public double chg2 = 0.0;
    public int ztCount2 = 0;
    public double riseRatio2 = 0.0;
    public int iUpNDay2 = 0;
    public String position2 = "";
    public long pos2Md5 = 0L;
    public int iTotal2 = 0;
    public int topRank2 = 0;

    public HStockMainTCInfo() {
    }

    /**
     * Stores every argument by reference. The caller's vMatchTC array is not copied, so later
     * changes to it show up in this object.
     */
    public HStockMainTCInfo(int matchCount, HStockID[] vMatchTC, int market1, String code1, String name1, int last10OnListCount1, double chg1, int ztCount1, double riseRatio1, int iUpNDay1, String position1, long pos1Md5, int iTotal1, int topRank1, int market2, String code2, String name2, int last10OnListCount2, double chg2, int ztCount2, double riseRatio2, int iUpNDay2, String position2, long pos2Md5, int iTotal2, int topRank2) {
        this.matchCount = matchCount;
        this.vMatchTC = vMatchTC;
        this.market1 = market1;
        this.code1 = code1;
        this.name1 = name1;
        this.last10OnListCount1 = last10OnListCount1;
        this.chg1 = chg1;
        this.ztCount1 = ztCount1;
        this.riseRatio1 = riseRatio1;
        this.iUpNDay1 = iUpNDay1;
        this.position1 = position1;
        this.pos1Md5 = pos1Md5;
        this.iTotal1 = iTotal1;
        this.topRank1 = topRank1;
        this.market2 = market2;
        this.code2 = code2;
        this.name2 = name2;
        this.last10OnListCount2 = last10OnListCount2;
        this.chg2 = chg2;
        this.ztCount2 = ztCount2;
        this.riseRatio2 = riseRatio2;
        this.iUpNDay2 = iUpNDay2;
        this.position2 = position2;
        this.pos2Md5 = pos2Md5;
        this.iTotal2 = iTotal2;
        this.topRank2 = topRank2;
    }


    @Override
    public void display(StringBuilder builder, int level) {
    }

    @Override
    public void readFrom(JceInputStream reader) {
        reader.readStructBegin();
        // Each numeric read passes the field's current value as the fallback, so an absent
        // optional tag leaves the field unchanged. For example, a fresh object keeps matchCount 0
        // when tag 0 is missing.
        this.matchCount = reader.readInt(this.matchCount, 0, false);
        // The shared cache array tells the reader which element type to build for each entry of
        // tag 1.
        this.vMatchTC = reader.readArray(cache_vMatchTC, 1, false);
        // Tags 2 to 9 are unused here. The first stock's block starts at 10, with each field at 10
        // plus its offset, so code1 is 11 and topRank1 is 21.
        this.market1 = reader.readInt(this.market1, 10, false);
        this.code1 = reader.readString(11, false);
        this.name1 = reader.readString(12, false);
        this.last10OnListCount1 = reader.readInt(this.last10OnListCount1, 13, false);
        this.chg1 = reader.readDouble(this.chg1, 14, false);
        this.ztCount1 = reader.readInt(this.ztCount1, 15, false);
        this.riseRatio1 = reader.readDouble(this.riseRatio1, 16, false);
        this.iUpNDay1 = reader.readInt(this.iUpNDay1, 17, false);
        this.position1 = reader.readString(18, false);
        this.pos1Md5 = reader.readLong(this.pos1Md5, 19, false);
        this.iTotal1 = reader.readInt(this.iTotal1, 20, false);
        this.topRank1 = reader.readInt(this.topRank1, 21, false);
        // The second stock mirrors the first at an offset of 20. market1 at 10 becomes market2 at
        // 30, and topRank1 at 21 becomes topRank2 at 41.
        this.market2 = reader.readInt(this.market2, 30, false);
        this.code2 = reader.readString(31, false);
        this.name2 = reader.readString(32, false);
        this.last10OnListCount2 = reader.readInt(this.last10OnListCount2, 33, false);
        this.chg2 = reader.readDouble(this.chg2, 34, false);
        this.ztCount2 = reader.readInt(this.ztCount2, 35, false);
        this.riseRatio2 = reader.readDouble(this.riseRatio2, 36, false);
        this.iUpNDay2 = reader.readInt(this.iUpNDay2, 37, false);
        this.position2 = reader.readString(38, false);
        this.pos2Md5 = reader.readLong(this.pos2Md5, 39, false);
        this.iTotal2 = reader.readInt(this.iTotal2, 40, false);
        this.topRank2 = reader.readInt(this.topRank2, 41, false);
        // Keeps the value returned by readStructEnd so that writeTo can pass it back to
        // writeStructBegin when the object is serialized again.
        this._jce_double_precision_ = reader.readStructEnd();
    }

    @Override
    public void writeTo(JceOutputStream writer) {
        writer.writeStructBegin(this._jce_double_precision_);
        writer.writeInt(this.matchCount, 0);
        // Null references are skipped rather than written, so the matching tag is simply absent
        // from the output. The primitive fields around them are always written.
        if (null != this.vMatchTC) {
            writer.writeArray(this.vMatchTC, 1);
        }

        // Fields are emitted in ascending tag order, the same order readFrom consumes them. Any
        // new field should keep both methods in step.
        writer.writeInt(this.market1, 10);
        // Each of the six string fields is guarded separately, so a null name1 drops only tag 12
        // and leaves code1 at tag 11 in place.
        if (null != this.code1) {
            writer.writeString(this.code1, 11);
        }

        if (null != this.name1) {
            writer.writeString(this.name1, 12);
        }

        writer.writeInt(this.last10OnListCount1, 13);
        writer.writeDouble(this.chg1, 14);
        writer.writeInt(this.ztCount1, 15);
        writer.writeDouble(this.riseRatio1, 16);
        writer.writeInt(this.iUpNDay1, 17);
        if (null != this.position1) {
            writer.writeString(this.position1, 18);
        }

        writer.writeLong(this.pos1Md5, 19);
        writer.writeInt(this.iTotal1, 20);
        writer.writeInt(this.topRank1, 21);
        // Begins the second stock's block at tag 30. It keeps the same field order and null guards
        // as the first block.
        writer.writeInt(this.market2, 30);
        if (null != this.code2) {
            writer.writeString(this.code2, 31);
        }

        if (null != this.name2) {
            writer.writeString(this.name2, 32);
        }

        writer.writeInt(this.last10OnListCount2, 33);
        writer.writeDouble(this.chg2, 34);
        writer.writeInt(this.ztCount2, 35);
        writer.writeDouble(this.riseRatio2, 36);
        writer.writeInt(this.iUpNDay2, 37);
        if (null != this.position2) {
            writer.writeString(this.position2, 38);
        }

        writer.writeLong(this.pos2Md5, 39);
        writer.writeInt(this.iTotal2, 40);
        writer.writeInt(this.topRank2, 41);
        writer.writeStructEnd();
    }

    static {
        // Runs once when the class loads, before any readFrom call can use the template.
        cache_vMatchTC = new HStockID[]{new HStockID()};
    }
}
