/*
 * Carries one stock's quote snapshot, three nested lists and a set of auction figures as a JCE
 * struct with 27 tagged fields, so it can be decoded from and encoded to the JCE binary format.
 * readFrom reads each field by tag in ascending order from 1 to 27, and writeTo emits the same
 * tags in the same order. The two methods must keep identical tag numbers and types, or data will
 * not survive a round trip with a peer. The static prototype arrays tell the stream which element
 * class to build for the three array fields, and writeTo skips any reference field that is null.
 */
package com.velrodor.taf.protocol.IndicatorSys;

import com.velrodor.taf.protocol.HQExtend.HRelateTCData;
import com.velrodor.taf.protocol.HQExtend.HTSNode;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

public final class StockDetailNiuSanInfo extends JceStruct {
    /**
     * Class-wide templates handed to readArray so it knows which element class to create for tags
     * 6, 16 and 17; they are built once in the static initializer below.
     */
    static AINiuSanInfo[] cache_vNiuSanList;
    static HTSNode[] cache_vBelongTS;
    static HRelateTCData[] cache_vRelateTC;
    /**
     * Each public field maps to one wire tag in declaration order, from shtMarket at tag 1 to htb
     * at tag 27, as readFrom and writeTo show; renaming a field is harmless, but changing its tag
     * or type breaks compatibility with peers.
     */
    public short shtMarket;
    public String sCode;
    public String sName;
    public double dPriceNow;
    public double dZdfNow;
    public AINiuSanInfo[] vNiuSanList;
    public double dHoldValue;
    public double dTotalMarketValue;
    public double dCirculationMarketValue;
    public double dAmount;
    public long lVolume;
    public double dRise10Days;
    public double dMaxRise10Days;
    public double dUpSpeed;
    public String latestDrive;
    public HTSNode[] vBelongTS;
    public HRelateTCData[] vRelateTC;
    public double aucChg;
    public double dTor;
    public String driveContent;
    public String sHyBlockCode;
    public String sHyBlockName;
    public double aucLast;
    public long aucVol;
    public double aucAmt;
    public double gjb;
    public double htb;

    /**
     * Strings start empty, numbers start at zero and the three arrays start null; because readFrom
     * passes the current primitive values as defaults, a decoded message that lacks tag 11 leaves
     * lVolume at 0L.
     */
    public StockDetailNiuSanInfo() {
        this.shtMarket = 0;
        this.sCode = "";
        this.sName = "";
        this.dPriceNow = 0.0;
        this.dZdfNow = 0.0;
        this.vNiuSanList = null;
        this.dHoldValue = 0.0;
        this.dTotalMarketValue = 0.0;
        this.dCirculationMarketValue = 0.0;
        this.dAmount = 0.0;
        this.lVolume = 0L;
        this.dRise10Days = 0.0;
        this.dMaxRise10Days = 0.0;
        this.dUpSpeed = 0.0;
        this.latestDrive = "";
        this.vBelongTS = null;
        this.vRelateTC = null;
        this.aucChg = 0.0;
        this.dTor = 0.0;
        this.driveContent = "";
        this.sHyBlockCode = "";
        this.sHyBlockName = "";
        this.aucLast = 0.0;
        this.aucVol = 0L;
        this.aucAmt = 0.0;
        this.gjb = 0.0;
        this.htb = 0.0;
    }

    @Override
    public void readFrom(final JceInputStream input) {
        // The reads below run in ascending tag order, matching the order in which writeTo emits
        // the tags.
        input.beginRead();
        // The false flag marks the tag optional, and passing this.shtMarket as the default means a
        // missing tag keeps whatever value the instance already holds, which is 0 after the no-arg
        // constructor.
        this.shtMarket = input.readShort(this.shtMarket, 1, false);
        this.sCode = input.readString(2, false);
        this.sName = input.readString(3, false);
        this.dPriceNow = input.readDouble(this.dPriceNow, 4, false);
        this.dZdfNow = input.readDouble(this.dZdfNow, 5, false);
        // The cache array's single element serves as the element prototype, so the stream can
        // build AINiuSanInfo objects for tag 6; tags 16 and 17 below use the same pattern.
        this.vNiuSanList = input.readArray(StockDetailNiuSanInfo.cache_vNiuSanList, 6, false);
        this.dHoldValue = input.readDouble(this.dHoldValue, 7, false);
        this.dTotalMarketValue = input.readDouble(this.dTotalMarketValue, 8, false);
        this.dCirculationMarketValue = input.readDouble(this.dCirculationMarketValue, 9, false);
        this.dAmount = input.readDouble(this.dAmount, 10, false);
        this.lVolume = input.readLong(this.lVolume, 11, false);
        this.dRise10Days = input.readDouble(this.dRise10Days, 12, false);
        this.dMaxRise10Days = input.readDouble(this.dMaxRise10Days, 13, false);
        this.dUpSpeed = input.readDouble(this.dUpSpeed, 14, false);
        this.latestDrive = input.readString(15, false);
        this.vBelongTS = input.readArray(StockDetailNiuSanInfo.cache_vBelongTS, 16, false);
        this.vRelateTC = input.readArray(StockDetailNiuSanInfo.cache_vRelateTC, 17, false);
        this.aucChg = input.readDouble(this.aucChg, 18, false);
        this.dTor = input.readDouble(this.dTor, 19, false);
        this.driveContent = input.readString(20, false);
        this.sHyBlockCode = input.readString(21, false);
        this.sHyBlockName = input.readString(22, false);
        this.aucLast = input.readDouble(this.aucLast, 23, false);
        this.aucVol = input.readLong(this.aucVol, 24, false);
        this.aucAmt = input.readDouble(this.aucAmt, 25, false);
        this.gjb = input.readDouble(this.gjb, 26, false);
        this.htb = input.readDouble(this.htb, 27, false);
        // Records the stream's double precision setting on the struct, so writeTo can apply the
        // same setting when this object is encoded again.
        this._jce_double_precision_ = input.getDoublePrecision();
    }

    @Override
    public void writeTo(final JceOutputStream output) {
        // Applies the precision recorded by readFrom before any double is written, so all 15
        // double fields, at tags 4 to 27, are encoded under one setting.
        output.setDoublePrecision(this._jce_double_precision_);
        output.writeShort(this.shtMarket, 1);
        // Reference fields are written only when non-null, so a null sCode leaves tag 2 out of the
        // output and the receiver falls back to its own default; primitive fields are always
        // written.
        if (this.sCode != null) {
            output.writeString(this.sCode, 2);
        }
        if (this.sName != null) {
            output.writeString(this.sName, 3);
        }
        output.writeDouble(this.dPriceNow, 4);
        output.writeDouble(this.dZdfNow, 5);
        // A null array omits tag 6 entirely, whereas an empty non-null array is still written
        // under that tag.
        if (this.vNiuSanList != null) {
            output.writeArray(this.vNiuSanList, 6);
        }
        output.writeDouble(this.dHoldValue, 7);
        output.writeDouble(this.dTotalMarketValue, 8);
        output.writeDouble(this.dCirculationMarketValue, 9);
        output.writeDouble(this.dAmount, 10);
        output.writeLong(this.lVolume, 11);
        output.writeDouble(this.dRise10Days, 12);
        output.writeDouble(this.dMaxRise10Days, 13);
        output.writeDouble(this.dUpSpeed, 14);
        if (this.latestDrive != null) {
            output.writeString(this.latestDrive, 15);
        }
        if (this.vBelongTS != null) {
            output.writeArray(this.vBelongTS, 16);
        }
        if (this.vRelateTC != null) {
            output.writeArray(this.vRelateTC, 17);
        }
        output.writeDouble(this.aucChg, 18);
        output.writeDouble(this.dTor, 19);
        if (this.driveContent != null) {
            output.writeString(this.driveContent, 20);
        }
        if (this.sHyBlockCode != null) {
            output.writeString(this.sHyBlockCode, 21);
        }
        if (this.sHyBlockName != null) {
            output.writeString(this.sHyBlockName, 22);
        }
        output.writeDouble(this.aucLast, 23);
        output.writeLong(this.aucVol, 24);
        output.writeDouble(this.aucAmt, 25);
        output.writeDouble(this.gjb, 26);
        output.writeDouble(this.htb, 27);
        // Closes the encoding after the last tag, 27, has been written.
        output.endWrite();
    }

    @Override
    public void display(final StringBuilder sb, final int n) {
    }

    /**
     * Assigns every argument as given, without copying or null checks, so the arrays stay shared
     * with the caller and a null String argument means writeTo skips that tag.
     */
    public StockDetailNiuSanInfo(final short shtMarket, final String sCode, final String sName, final double dPriceNow, final double dZdfNow, final AINiuSanInfo[] vNiuSanList, final double dHoldValue, final double dTotalMarketValue, final double dCirculationMarketValue, final double dAmount, final long lVolume, final double dRise10Days, final double dMaxRise10Days, final double dUpSpeed, final String latestDrive, final HTSNode[] vBelongTS, final HRelateTCData[] vRelateTC, final double aucChg, final double dTor, final String driveContent, final String sHyBlockCode, final String sHyBlockName, final double aucLast, final long aucVol, final double aucAmt, final double gjb, final double htb) {
        this.shtMarket = shtMarket;
        this.sCode = sCode;
        this.sName = sName;
        this.dPriceNow = dPriceNow;
        this.dZdfNow = dZdfNow;
        this.vNiuSanList = vNiuSanList;
        this.dHoldValue = dHoldValue;
        this.dTotalMarketValue = dTotalMarketValue;
        this.dCirculationMarketValue = dCirculationMarketValue;
        this.dAmount = dAmount;
        this.lVolume = lVolume;
        this.dRise10Days = dRise10Days;
        this.dMaxRise10Days = dMaxRise10Days;
        this.dUpSpeed = dUpSpeed;
        this.latestDrive = latestDrive;
        this.vBelongTS = vBelongTS;
        this.vRelateTC = vRelateTC;
        this.aucChg = aucChg;
        this.dTor = dTor;
        this.driveContent = driveContent;
        this.sHyBlockCode = sHyBlockCode;
        this.sHyBlockName = sHyBlockName;
        this.aucLast = aucLast;
        this.aucVol = aucVol;
        this.aucAmt = aucAmt;
        this.gjb = gjb;
        this.htb = htb;
    }

    static {
        // Each template holds exactly one default-constructed element, which readArray uses to
        // learn the class to create; the length of 1 does not limit how many elements are decoded.
        StockDetailNiuSanInfo.cache_vNiuSanList = new AINiuSanInfo[1];
        StockDetailNiuSanInfo.cache_vNiuSanList[0] = new AINiuSanInfo();
        StockDetailNiuSanInfo.cache_vBelongTS = new HTSNode[1];
        StockDetailNiuSanInfo.cache_vBelongTS[0] = new HTSNode();
        StockDetailNiuSanInfo.cache_vRelateTC = new HRelateTCData[1];
        StockDetailNiuSanInfo.cache_vRelateTC[0] = new HRelateTCData();
    }
}
