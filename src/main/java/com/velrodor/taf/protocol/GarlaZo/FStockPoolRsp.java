/*
 * Response message with an array of FZDStockInfo at tag 0 and two ints, iDate and iSize, at tags 1
 * and 2. Reading and writing follow the same tag order. iSize is carried as its own field, and
 * nothing here ties it to the length of vecStock.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FStockPoolRsp extends JceStruct {
   public FZDStockInfo[] vecStock;
   public int iDate;
   public int iSize;
   static FZDStockInfo[] cache_vecStock = new FZDStockInfo[] {new FZDStockInfo()};

   public FStockPoolRsp() {
      this.vecStock = null;
      this.iDate = 0;
      this.iSize = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecStock = reader.readArray(cache_vecStock, 0, false);
      this.iDate = reader.readInt(this.iDate, 1, false);
      this.iSize = reader.readInt(this.iSize, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Only the array is null-checked; both ints are always written, even when the array is
      // omitted.
      if (null != this.vecStock) {
         writer.writeArray(this.vecStock, 0);
      }
      writer.writeInt(this.iDate, 1);
      writer.writeInt(this.iSize, 2);
      writer.endWrite();
   }
}
