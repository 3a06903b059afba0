/*
 * Encodes a basic quote as twelve numeric fields at JCE tags 0–11, followed by two nested structs
 * at tags 12 and 13. readFrom and writeTo walk the tags in the same ascending order. Each numeric
 * field is written even when zero, whereas ztData and leadBlock appear only when non-null. The
 * precision flag from endRead is kept for startWrite, and HStockHq carries this struct at its tag
 * 0.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 13 in declaration order; every tag is read as optional.
 */
public final class HStockSimHq extends JceStruct {
   public double fNowPrice;
   public double fChgValue;
   public double fChgRatio;
   public double fZhenfu;
   public double fOpen;
   public double fHigh;
   public double fLow;
   public double fClose;
   /**
    * lVolume and lOpenVolume are longs at tags 8 and 11, and the rest of tags 0–11 are doubles, so
    * each field's read and write calls must stay matched to its type.
    */
   public long lVolume;
   public double fAmount;
   public double dOpenAmount;
   public long lOpenVolume;
   public SZTData ztData;
   public BlockBasicInfo leadBlock;
   /**
    * Static templates for tags 12 and 13, shared by every instance and given to readStruct; the
    * casts on the results expect SZTData and BlockBasicInfo.
    */
   static SZTData cache_ztData = new SZTData();
   static BlockBasicInfo cache_leadBlock = new BlockBasicInfo();

   public HStockSimHq() {
      this.fNowPrice = 0.0d;
      this.fChgValue = 0.0d;
      this.fChgRatio = 0.0d;
      this.fZhenfu = 0.0d;
      this.fOpen = 0.0d;
      this.fHigh = 0.0d;
      this.fLow = 0.0d;
      this.fClose = 0.0d;
      this.lVolume = 0L;
      this.fAmount = 0.0d;
      this.dOpenAmount = 0.0d;
      this.lOpenVolume = 0L;
      this.ztData = null;
      this.leadBlock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.fNowPrice = reader.readDouble(this.fNowPrice, 0, false);
      this.fChgValue = reader.readDouble(this.fChgValue, 1, false);
      this.fChgRatio = reader.readDouble(this.fChgRatio, 2, false);
      this.fZhenfu = reader.readDouble(this.fZhenfu, 3, false);
      this.fOpen = reader.readDouble(this.fOpen, 4, false);
      this.fHigh = reader.readDouble(this.fHigh, 5, false);
      this.fLow = reader.readDouble(this.fLow, 6, false);
      this.fClose = reader.readDouble(this.fClose, 7, false);
      this.lVolume = reader.readLong(this.lVolume, 8, false);
      this.fAmount = reader.readDouble(this.fAmount, 9, false);
      this.dOpenAmount = reader.readDouble(this.dOpenAmount, 10, false);
      this.lOpenVolume = reader.readLong(this.lOpenVolume, 11, false);
      this.ztData = (SZTData) reader.readStruct(cache_ztData, 12, false);
      this.leadBlock = (BlockBasicInfo) reader.readStruct(cache_leadBlock, 13, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeDouble(this.fNowPrice, 0);
      writer.writeDouble(this.fChgValue, 1);
      writer.writeDouble(this.fChgRatio, 2);
      writer.writeDouble(this.fZhenfu, 3);
      writer.writeDouble(this.fOpen, 4);
      writer.writeDouble(this.fHigh, 5);
      writer.writeDouble(this.fLow, 6);
      writer.writeDouble(this.fClose, 7);
      writer.writeLong(this.lVolume, 8);
      writer.writeDouble(this.fAmount, 9);
      writer.writeDouble(this.dOpenAmount, 10);
      writer.writeLong(this.lOpenVolume, 11);
      // Example: with ztData null and leadBlock set, the output runs tag 11 then tag 13, with no
      // tag 12.
      if (null != this.ztData) {
         writer.writeStruct(this.ztData, 12);
      }
      if (null != this.leadBlock) {
         writer.writeStruct(this.leadBlock, 13);
      }
      writer.endWrite();
   }
}
