/*
 * Groups a StockInfo at tag 0 with an FSimpleZTStockInfo array at tag 1, and FZTModelInfo nests
 * one of these at its own tag 1. Both fields are objects, so a freshly constructed instance
 * encodes with no fields between startWrite and endWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FZTModelBlkInfo extends JceStruct {
   public StockInfo blk;
   public FSimpleZTStockInfo[] vecStock;
   /**
    * These templates are static, so one pair per class serves every read.
    */
   static StockInfo cache_blk = new StockInfo();
   static FSimpleZTStockInfo[] cache_vecStock = new FSimpleZTStockInfo[] {new FSimpleZTStockInfo()};

   public FZTModelBlkInfo() {
      this.blk = null;
      this.vecStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.blk = (StockInfo) reader.readStruct(cache_blk, 0, false);
      this.vecStock = reader.readArray(cache_vecStock, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each null field is omitted, so the encoding then carries no tag 0 or no tag 1.
      if (null != this.blk) {
         writer.writeStruct(this.blk, 0);
      }
      if (null != this.vecStock) {
         writer.writeArray(this.vecStock, 1);
      }
      writer.endWrite();
   }
}
