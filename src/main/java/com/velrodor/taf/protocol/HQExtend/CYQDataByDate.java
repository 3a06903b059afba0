/*
 * One dated entry: a String date at tag 0, a close price at tag 1, two full CYQData structs at
 * tags 2 and 3, two CYQDataSimple structs at tags 4 and 5, and six doubles at tags 6 to 11.
 * writeTo skips each of the five object fields when it is null but always writes the seven
 * doubles. A fresh instance therefore encodes tags 0, 1 and 6 through 11, because sDate starts
 * non-null and the four structs start null.
 */
package com.velrodor.taf.protocol.HQExtend;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 11 in declaration order; every tag is read as optional.
 */
public final class CYQDataByDate extends JceStruct {
   /**
    * No date format is enforced here, and the string is written as it is whenever it is non-null.
    */
   public String sDate;
   public double dClosePrice;
   /**
    * stData and stMainData share the CYQData type, but each one reads through its own template,
    * cache_stData or cache_stMainData.
    */
   public CYQData stData;
   public CYQData stMainData;
   /**
    * The gain and loss entries use CYQDataSimple, which holds only a vChip array and none of the
    * five doubles in CYQData.
    */
   public CYQDataSimple stGainData;
   public CYQDataSimple stLossData;
   /**
    * The four region bounds come in begin and end pairs, with tags 6 and 7 for the 90 figures and
    * tags 8 and 9 for the 70 figures. Nothing here checks that a begin value lies below its end
    * value.
    */
   public double fBeginRegion90;
   public double fEndRegion90;
   public double fBeginRegion70;
   public double fEndRegion70;
   public double fConcenRatio90;
   public double fConcenRatio70;
   static CYQData cache_stData = new CYQData();
   static CYQData cache_stMainData = new CYQData();
   static CYQDataSimple cache_stGainData = new CYQDataSimple();
   static CYQDataSimple cache_stLossData = new CYQDataSimple();

   public CYQDataByDate() {
      this.sDate = "";
      this.dClosePrice = 0.0d;
      this.stData = null;
      this.stMainData = null;
      this.stGainData = null;
      this.stLossData = null;
      this.fBeginRegion90 = 0.0d;
      this.fEndRegion90 = 0.0d;
      this.fBeginRegion70 = 0.0d;
      this.fEndRegion70 = 0.0d;
      this.fConcenRatio90 = 0.0d;
      this.fConcenRatio70 = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.sDate = reader.readString(0, false);
      this.dClosePrice = reader.readDouble(this.dClosePrice, 1, false);
      this.stData = (CYQData) reader.readStruct(cache_stData, 2, false);
      this.stMainData = (CYQData) reader.readStruct(cache_stMainData, 3, false);
      this.stGainData = (CYQDataSimple) reader.readStruct(cache_stGainData, 4, false);
      this.stLossData = (CYQDataSimple) reader.readStruct(cache_stLossData, 5, false);
      this.fBeginRegion90 = reader.readDouble(this.fBeginRegion90, 6, false);
      this.fEndRegion90 = reader.readDouble(this.fEndRegion90, 7, false);
      this.fBeginRegion70 = reader.readDouble(this.fBeginRegion70, 8, false);
      this.fEndRegion70 = reader.readDouble(this.fEndRegion70, 9, false);
      this.fConcenRatio90 = reader.readDouble(this.fConcenRatio90, 10, false);
      this.fConcenRatio70 = reader.readDouble(this.fConcenRatio70, 11, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.sDate) {
         writer.writeString(this.sDate, 0);
      }
      writer.writeDouble(this.dClosePrice, 1);
      if (null != this.stData) {
         writer.writeStruct(this.stData, 2);
      }
      if (null != this.stMainData) {
         writer.writeStruct(this.stMainData, 3);
      }
      if (null != this.stGainData) {
         writer.writeStruct(this.stGainData, 4);
      }
      if (null != this.stLossData) {
         writer.writeStruct(this.stLossData, 5);
      }
      writer.writeDouble(this.fBeginRegion90, 6);
      writer.writeDouble(this.fEndRegion90, 7);
      writer.writeDouble(this.fBeginRegion70, 8);
      writer.writeDouble(this.fEndRegion70, 9);
      writer.writeDouble(this.fConcenRatio90, 10);
      writer.writeDouble(this.fConcenRatio70, 11);
      writer.endWrite();
   }
}
