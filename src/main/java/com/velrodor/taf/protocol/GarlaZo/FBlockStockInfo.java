/*
 * Carries one stock's quote and limit-up snapshot, twenty-three fields in all, and converts it to
 * and from the JCE tagged stream. readFrom decodes tags 0 to 22 in field order, and writeTo
 * encodes them in the same order. Numeric fields are always written; the two strings, the board
 * struct, the block array and the reason map are written only when non-null. The static cache_
 * values are built once when the class loads and are passed to the stream for the struct, array
 * and map reads.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;

public final class FBlockStockInfo extends JceStruct {
    static int cache_eZdState = 0;
    /**
     * Shared by every instance and passed to readStruct for tag 8. Nothing reassigns it after
     * class initialization.
     */
    static FBoardPeriod cache_stBoard = new FBoardPeriod();
    static int cache_eType = 0;
    static int cache_eSTNew = 0;
    /**
     * A one-slot array whose slot the static block fills, so readArray at tag 18 receives an
     * element instance rather than a null slot.
     */
    static FBlockInfo[] cache_vecBlk = new FBlockInfo[1];
    /**
     * Assigned in the static block, with a single String-to-String entry, before any readFrom can
     * run.
     */
    static Map<String, String> cache_mRxReason;
    public int iMarket;
    public String sCode;
    public double dNowPrice;
    public double dChgRatio;
    public double dTurnOver;
    public int eZdState;
    public int iContinueBoard;
    public int iDetailNum;
    public FBoardPeriod stBoard;
    public int eType;
    public int iFirstZTime;
    public int iLastZTime;
    public long lLastZTVol;
    public double dLastZTRatio;
    public int eSTNew;
    public double dFloatValue;
    public double dTotalMarketValue;
    public double dAmount;
    public FBlockInfo[] vecBlk;
    public double dUpSpeed;
    public double dVolume;
    public String sZTReason;
    public Map<String, String> mRxReason;

    /**
     * Starts both strings as empty rather than null, and the struct, array and map as null.
     * Encoding such a default object therefore writes tags 0 to 7, 9 to 17, 19, 20 and 21, and
     * skips tags 8, 18 and 22.
     */
    public FBlockStockInfo() {
        this.iMarket = 0;
        this.sCode = "";
        this.dNowPrice = 0.0d;
        this.dChgRatio = 0.0d;
        this.dTurnOver = 0.0d;
        this.eZdState = 0;
        this.iContinueBoard = 0;
        this.iDetailNum = 0;
        this.stBoard = null;
        this.eType = 0;
        this.iFirstZTime = 0;
        this.iLastZTime = 0;
        this.lLastZTVol = 0L;
        this.dLastZTRatio = 0.0d;
        this.eSTNew = 0;
        this.dFloatValue = 0.0d;
        this.dTotalMarketValue = 0.0d;
        this.dAmount = 0.0d;
        this.vecBlk = null;
        this.dUpSpeed = 0.0d;
        this.dVolume = 0.0d;
        this.sZTReason = "";
        this.mRxReason = null;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void display(StringBuilder stringBuilder, int i) {
    }

    /**
     * Assigns each argument directly, so the array and map stay shared with the caller. Passing
     * null for a string, stBoard, vecBlk or mRxReason drops that tag from the encoding.
     */
    public FBlockStockInfo(int iMarket, String sCode, double dNowPrice, double dChgRatio, double dTurnOver, int eZdState, int iContinueBoard, int iDetailNum, FBoardPeriod stBoard, int eType, int iFirstZTime, int iLastZTime, long lLastZTVol, double dLastZTRatio, int eSTNew, double dFloatValue, double dTotalMarketValue, double dAmount, FBlockInfo[] vecBlk, double dUpSpeed, double dVolume, String sZTReason, Map<String, String> mRxReason) {
        this.iMarket = iMarket;
        this.sCode = sCode;
        this.dNowPrice = dNowPrice;
        this.dChgRatio = dChgRatio;
        this.dTurnOver = dTurnOver;
        this.eZdState = eZdState;
        this.iContinueBoard = iContinueBoard;
        this.iDetailNum = iDetailNum;
        this.stBoard = stBoard;
        this.eType = eType;
        this.iFirstZTime = iFirstZTime;
        this.iLastZTime = iLastZTime;
        this.lLastZTVol = lLastZTVol;
        this.dLastZTRatio = dLastZTRatio;
        this.eSTNew = eSTNew;
        this.dFloatValue = dFloatValue;
        this.dTotalMarketValue = dTotalMarketValue;
        this.dAmount = dAmount;
        this.vecBlk = vecBlk;
        this.dUpSpeed = dUpSpeed;
        this.dVolume = dVolume;
        this.sZTReason = sZTReason;
        this.mRxReason = mRxReason;
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // beginRead comes before any field and the getDoublePrecision copy comes after the last.
        // writeTo mirrors this with setDoublePrecision first and endWrite last.
        jceInputStream.beginRead();
        this.iMarket = jceInputStream.readInt(this.iMarket, 0, false);
        // Unlike the numeric reads, the string reads pass no current value, only the tag and the
        // optional flag false.
        this.sCode = jceInputStream.readString(1, false);
        this.dNowPrice = jceInputStream.readDouble(this.dNowPrice, 2, false);
        this.dChgRatio = jceInputStream.readDouble(this.dChgRatio, 3, false);
        this.dTurnOver = jceInputStream.readDouble(this.dTurnOver, 4, false);
        this.eZdState = jceInputStream.readInt(this.eZdState, 5, false);
        this.iContinueBoard = jceInputStream.readInt(this.iContinueBoard, 6, false);
        this.iDetailNum = jceInputStream.readInt(this.iDetailNum, 7, false);
        this.stBoard = (FBoardPeriod) jceInputStream.readStruct(cache_stBoard, 8, false);
        this.eType = jceInputStream.readInt(this.eType, 9, false);
        this.iFirstZTime = jceInputStream.readInt(this.iFirstZTime, 10, false);
        this.iLastZTime = jceInputStream.readInt(this.iLastZTime, 11, false);
        // lLastZTVol is the only long field. It uses its own read call, which pairs with
        // writeLong(..., 12) in writeTo.
        this.lLastZTVol = jceInputStream.readLong(this.lLastZTVol, 12, false);
        this.dLastZTRatio = jceInputStream.readDouble(this.dLastZTRatio, 13, false);
        this.eSTNew = jceInputStream.readInt(this.eSTNew, 14, false);
        this.dFloatValue = jceInputStream.readDouble(this.dFloatValue, 15, false);
        this.dTotalMarketValue = jceInputStream.readDouble(this.dTotalMarketValue, 16, false);
        this.dAmount = jceInputStream.readDouble(this.dAmount, 17, false);
        // Tag 18 pairs with writeArray in writeTo, which skips it when vecBlk is null.
        this.vecBlk = jceInputStream.readArray(cache_vecBlk, 18, false);
        this.dUpSpeed = jceInputStream.readDouble(this.dUpSpeed, 19, false);
        this.dVolume = jceInputStream.readDouble(this.dVolume, 20, false);
        this.sZTReason = jceInputStream.readString(21, false);
        // Tag 22 is the last tag; a new field would take tag 23 in both readFrom and writeTo.
        this.mRxReason = jceInputStream.readMap(cache_mRxReason, 22, false);
        this._jce_double_precision_ = jceInputStream.getDoublePrecision();
    }

    @Override // com.velrodor.taf.wup.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.setDoublePrecision(this._jce_double_precision_);
        jceOutputStream.writeInt(this.iMarket, 0);
        // The guard checks only for null, so an empty sCode is still written under tag 1.
        if (this.sCode != null) {
            jceOutputStream.writeString(this.sCode, 1);
        }
        jceOutputStream.writeDouble(this.dNowPrice, 2);
        jceOutputStream.writeDouble(this.dChgRatio, 3);
        jceOutputStream.writeDouble(this.dTurnOver, 4);
        jceOutputStream.writeInt(this.eZdState, 5);
        jceOutputStream.writeInt(this.iContinueBoard, 6);
        jceOutputStream.writeInt(this.iDetailNum, 7);
        if (this.stBoard != null) {
            jceOutputStream.writeStruct(this.stBoard, 8);
        }
        jceOutputStream.writeInt(this.eType, 9);
        jceOutputStream.writeInt(this.iFirstZTime, 10);
        jceOutputStream.writeInt(this.iLastZTime, 11);
        jceOutputStream.writeLong(this.lLastZTVol, 12);
        jceOutputStream.writeDouble(this.dLastZTRatio, 13);
        jceOutputStream.writeInt(this.eSTNew, 14);
        jceOutputStream.writeDouble(this.dFloatValue, 15);
        jceOutputStream.writeDouble(this.dTotalMarketValue, 16);
        jceOutputStream.writeDouble(this.dAmount, 17);
        if (this.vecBlk != null) {
            jceOutputStream.writeArray(this.vecBlk, 18);
        }
        jceOutputStream.writeDouble(this.dUpSpeed, 19);
        jceOutputStream.writeDouble(this.dVolume, 20);
        if (this.sZTReason != null) {
            jceOutputStream.writeString(this.sZTReason, 21);
        }
        if (this.mRxReason != null) {
            jceOutputStream.writeMap(this.mRxReason, 22);
        }
        // Closes the write after tag 22, so any field added later must be written above this call.
        jceOutputStream.endWrite();
    }

    static {
        // Runs once at class load, after the field initializers above, so both caches are ready
        // before any instance is decoded.
        cache_vecBlk[0] = new FBlockInfo();
        HashMap<String, String> hashMap = new HashMap<>();
        cache_mRxReason = hashMap;
        hashMap.put("", "");
    }
}
