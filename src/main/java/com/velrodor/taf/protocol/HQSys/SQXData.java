/*
 * Ties a market and a code to an array of SQXChgData records. readFrom reads tags 0 to 2, taking
 * the array through the one-element cache_mChgData template. writeTo always writes the market, but
 * writes sCode and mChgData only when they are not null.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class SQXData extends JceStruct {
   /**
    * Declared as an int and moved with readInt and writeInt, unlike the short shtMarket of
    * SIndexDataNew.
    */
   public int shtMarket;
   public String sCode;
   public SQXChgData[] mChgData;
   static SQXChgData[] cache_mChgData = new SQXChgData[] {new SQXChgData()};

   public SQXData() {
      this.shtMarket = 0;
      this.sCode = "";
      // A null array means that tag 2 is left out on write.
      this.mChgData = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.shtMarket = reader.readInt(this.shtMarket, 0, false);
      this.sCode = reader.readString(1, false);
      this.mChgData = reader.readArray(cache_mChgData, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.shtMarket, 0);
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      if (null != this.mChgData) {
         writer.writeArray(this.mChgData, 2);
      }
      writer.endWrite();
   }
}
