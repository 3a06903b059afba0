/*
 * Describes one stock with a market int at tag 0, two strings at tags 1 and 2 and four doubles at
 * tags 3 to 6. readFrom reads them in that order, and writeTo writes them back with the same tags,
 * skipping either string when it is null. The precision setting returned by endRead is kept in
 * _jce_double_precision_ and handed to startWrite on the next write.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 6 in declaration order; every tag is read as optional.
 */
public final class FZDPanKouInfo extends JceStruct {
   public int iMarket;
   public String strCode;
   public String strStockZTReason;
   public double dCurFDAmount;
   public double dFDRatio;
   public double dHighFDAmout;
   public double dZTTradeAmout;

   /**
    * Strings start empty rather than null, so a newly built instance writes both string tags.
    */
   public FZDPanKouInfo() {
      this.iMarket = 0;
      this.strCode = "";
      this.strStockZTReason = "";
      this.dCurFDAmount = 0.0d;
      this.dFDRatio = 0.0d;
      this.dHighFDAmout = 0.0d;
      this.dZTTradeAmout = 0.0d;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iMarket = reader.readInt(this.iMarket, 0, false);
      // Unlike the numeric reads, readString takes no default argument, so strCode and
      // strStockZTReason take whatever the reader returns for tags 1 and 2.
      this.strCode = reader.readString(1, false);
      this.strStockZTReason = reader.readString(2, false);
      this.dCurFDAmount = reader.readDouble(this.dCurFDAmount, 3, false);
      this.dFDRatio = reader.readDouble(this.dFDRatio, 4, false);
      this.dHighFDAmout = reader.readDouble(this.dHighFDAmout, 5, false);
      this.dZTTradeAmout = reader.readDouble(this.dZTTradeAmout, 6, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iMarket, 0);
      if (null != this.strCode) {
         writer.writeString(this.strCode, 1);
      }
      if (null != this.strStockZTReason) {
         writer.writeString(this.strStockZTReason, 2);
      }
      // The four doubles are written unconditionally after the strings, so tags 3 to 6 are present
      // in every output.
      writer.writeDouble(this.dCurFDAmount, 3);
      writer.writeDouble(this.dFDRatio, 4);
      writer.writeDouble(this.dHighFDAmout, 5);
      writer.writeDouble(this.dZTTradeAmout, 6);
      writer.endWrite();
   }
}
