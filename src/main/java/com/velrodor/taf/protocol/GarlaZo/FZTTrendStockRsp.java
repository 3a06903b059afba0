/*
 * Response with one FSimpleZTStockInfo array at tag 0, the same element type that FZTModelBlkInfo
 * uses for its stock list.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FZTTrendStockRsp extends JceStruct {
   public FSimpleZTStockInfo[] vecStock;
   static FSimpleZTStockInfo[] cache_vecStock = new FSimpleZTStockInfo[] {new FSimpleZTStockInfo()};

   public FZTTrendStockRsp() {
      this.vecStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecStock = reader.readArray(cache_vecStock, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // A null vecStock writes nothing between startWrite and endWrite, while an empty but
      // non-null array is still passed to writeArray.
      if (null != this.vecStock) {
         writer.writeArray(this.vecStock, 0);
      }
      writer.endWrite();
   }
}
