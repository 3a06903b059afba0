/*
 * Groups a StockInfo blk at tag 0, an int iHot at tag 1 and an array of FHotPointBlkStockInfo at
 * tag 2. FHotPointBlkStkRsp holds an array of these. Reads and writes run in tag order; blk and
 * vecStk are skipped on write when null, and iHot is always written.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FHotPointBlkRspInfo extends JceStruct {
   public StockInfo blk;
   public int iHot;
   public FHotPointBlkStockInfo[] vecStk;
   /**
    * Static templates for the struct and array reads, shared across instances.
    */
   static StockInfo cache_blk = new StockInfo();
   static FHotPointBlkStockInfo[] cache_vecStk = new FHotPointBlkStockInfo[] {new FHotPointBlkStockInfo()};

   public FHotPointBlkRspInfo() {
      this.blk = null;
      this.iHot = 0;
      this.vecStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.blk = (StockInfo) reader.readStruct(cache_blk, 0, false);
      this.iHot = reader.readInt(this.iHot, 1, false);
      // The array is read last because reads follow ascending tag order, as writeTo does.
      this.vecStk = reader.readArray(cache_vecStk, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.blk) {
         writer.writeStruct(this.blk, 0);
      }
      // iHot has no guard, so it is written even when 0 and even when both neighbours are absent.
      writer.writeInt(this.iHot, 1);
      if (null != this.vecStk) {
         writer.writeArray(this.vecStk, 2);
      }
      writer.endWrite();
   }
}
