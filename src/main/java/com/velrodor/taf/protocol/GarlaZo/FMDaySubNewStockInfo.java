/*
 * Pairs an optional FSimpleZTStockInfo at tag 0 with three doubles at tags 1 to 3 and an int at
 * tag 4, all read and written in tag order between the stream's start and end calls.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 4 in declaration order; every tag is read as optional.
 */
public final class FMDaySubNewStockInfo extends JceStruct {
   public FSimpleZTStockInfo stock;
   public double dNowPrice;
   public double dIncrease;
   public double dTurnOver;
   public int nMaxConBoard;
   /**
    * Template passed to readStruct for tag 0; being static, it is the same object for every read
    * in every instance.
    */
   static FSimpleZTStockInfo cache_stock = new FSimpleZTStockInfo();

   public FMDaySubNewStockInfo() {
      this.stock = null;
      this.dNowPrice = 0.0d;
      this.dIncrease = 0.0d;
      this.dTurnOver = 0.0d;
      this.nMaxConBoard = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.stock = (FSimpleZTStockInfo) reader.readStruct(cache_stock, 0, false);
      this.dNowPrice = reader.readDouble(this.dNowPrice, 1, false);
      this.dIncrease = reader.readDouble(this.dIncrease, 2, false);
      this.dTurnOver = reader.readDouble(this.dTurnOver, 3, false);
      this.nMaxConBoard = reader.readInt(this.nMaxConBoard, 4, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // stock is the only field that can be skipped: with it null, tags 1 to 4 are still written,
      // for example 0.0 for each double and 0 for nMaxConBoard on a freshly built object.
      if (null != this.stock) {
         writer.writeStruct(this.stock, 0);
      }
      writer.writeDouble(this.dNowPrice, 1);
      writer.writeDouble(this.dIncrease, 2);
      writer.writeDouble(this.dTurnOver, 3);
      writer.writeInt(this.nMaxConBoard, 4);
      writer.endWrite();
   }
}
