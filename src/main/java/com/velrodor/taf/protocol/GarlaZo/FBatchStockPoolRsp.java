/*
 * Carries a single FStockPoolRsp array at tag 0 through a JCE stream; when the array is null,
 * writeTo emits only the start and end of the struct.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FBatchStockPoolRsp extends JceStruct {
   public FStockPoolRsp[] vecStockPoolRsp;
   /**
    * Shared one-element array passed to readArray as the element type sample.
    */
   static FStockPoolRsp[] cache_vecStockPoolRsp = new FStockPoolRsp[] {new FStockPoolRsp()};

   public FBatchStockPoolRsp() {
      this.vecStockPoolRsp = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecStockPoolRsp = reader.readArray(cache_vecStockPoolRsp, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Skipping a null array leaves the struct with no fields at all.
      if (null != this.vecStockPoolRsp) {
         writer.writeArray(this.vecStockPoolRsp, 0);
      }
      writer.endWrite();
   }
}
