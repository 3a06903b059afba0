/*
 * Describes one stock in a block: a StkSimpInfo at tag 0, two doubles for the change ratio and
 * last price at tags 1 and 2, and an FLYBInfo at tag 3. readFrom reads them in tag order with
 * static samples for the two nested structs. writeTo always writes the doubles and writes each
 * struct only when it is non-null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 3 in declaration order; every tag is read as optional.
 */
public final class FStkOfBlkLYB extends JceStruct {
   public StkSimpInfo stk;
   public double dNowChgRatio;
   public double dLastPrice;
   public FLYBInfo stkLYB;
   /**
    * Static samples shared by all instances and passed to readStruct to mark the types of tags 0
    * and 3.
    */
   static StkSimpInfo cache_stk = new StkSimpInfo();
   static FLYBInfo cache_stkLYB = new FLYBInfo();

   public FStkOfBlkLYB() {
      this.stk = null;
      this.dNowChgRatio = 0.0d;
      this.dLastPrice = 0.0d;
      this.stkLYB = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stk = (StkSimpInfo) reader.readStruct(cache_stk, 0, false);
      this.dNowChgRatio = reader.readDouble(this.dNowChgRatio, 1, false);
      this.dLastPrice = reader.readDouble(this.dLastPrice, 2, false);
      this.stkLYB = (FLYBInfo) reader.readStruct(cache_stkLYB, 3, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.stk) {
         writer.writeStruct(this.stk, 0);
      }
      // The doubles go out even when the stock at tag 0 was skipped, so an encoded item can hold
      // prices without a stock.
      writer.writeDouble(this.dNowChgRatio, 1);
      writer.writeDouble(this.dLastPrice, 2);
      if (null != this.stkLYB) {
         writer.writeStruct(this.stkLYB, 3);
      }
      writer.endWrite();
   }
}
