/*
 * Identifies a stock by an int market at tag 0 and a string code at tag 1. readFrom reads both in
 * order and keeps the precision flag from endRead. writeTo always writes the market and writes the
 * code only when it is not null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FSimpleStockInfo extends JceStruct {
   public int iMarket;
   public String sCode;

   public FSimpleStockInfo() {
      this.iMarket = 0;
      this.sCode = "";
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iMarket = reader.readInt(this.iMarket, 0, false);
      this.sCode = reader.readString(1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iMarket, 0);
      // The constructor sets the code to an empty string, so tag 1 is written unless the field has
      // been set to null.
      if (null != this.sCode) {
         writer.writeString(this.sCode, 1);
      }
      writer.endWrite();
   }
}
