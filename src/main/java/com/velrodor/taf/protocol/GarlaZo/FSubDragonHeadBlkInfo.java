/*
 * Wraps one optional StockInfo struct, blk, under tag 0. readFrom decodes it through the shared
 * static template and records the precision value from endRead. writeTo writes blk only when it is
 * non-null, so a default instance writes no field tags.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FSubDragonHeadBlkInfo extends JceStruct {
   public StockInfo blk;
   static StockInfo cache_blk = new StockInfo();

   public FSubDragonHeadBlkInfo() {
      this.blk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.blk = (StockInfo) reader.readStruct(cache_blk, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.blk) {
         writer.writeStruct(this.blk, 0);
      }
      writer.endWrite();
   }
}
