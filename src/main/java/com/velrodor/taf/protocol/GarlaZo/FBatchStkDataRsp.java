/*
 * Carries a response of an int date at tag 0 and an FBlockStockInfo array at tag 1 through a JCE
 * stream. endRead's double-precision value is stored and later passed to startWrite.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FBatchStkDataRsp extends JceStruct {
   public int iDate;
   public FBlockStockInfo[] vecStk;
   /**
    * Shared one-element array that readArray uses as the element type sample for tag 1.
    */
   static FBlockStockInfo[] cache_vecStk = new FBlockStockInfo[] {new FBlockStockInfo()};

   public FBatchStkDataRsp() {
      this.iDate = 0;
      this.vecStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.vecStk = reader.readArray(cache_vecStk, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // iDate is always written, so a response with a null array still carries tag 0.
      writer.writeInt(this.iDate, 0);
      if (null != this.vecStk) {
         writer.writeArray(this.vecStk, 1);
      }
      writer.endWrite();
   }
}
