/*
 * Holds one optional array of FHotPointBlkRspInfo at tag 0. The nesting runs from this array down
 * to per-block entries, whose vecStk arrays hold FHotPointBlkStockInfo items.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FHotPointBlkStkRsp extends JceStruct {
   public FHotPointBlkRspInfo[] vecHotPointBlkStk;
   /**
    * A one-element static template passed to readArray and shared across instances.
    */
   static FHotPointBlkRspInfo[] cache_vecHotPointBlkStk = new FHotPointBlkRspInfo[] {new FHotPointBlkRspInfo()};

   public FHotPointBlkStkRsp() {
      this.vecHotPointBlkStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecHotPointBlkStk = reader.readArray(cache_vecHotPointBlkStk, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null array makes the body empty; a non-null empty array still reaches writeArray.
      if (null != this.vecHotPointBlkStk) {
         writer.writeArray(this.vecHotPointBlkStk, 0);
      }
      writer.endWrite();
   }
}
