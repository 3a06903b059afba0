/*
 * Holds an answer made of a single optional array of FDateBlkStkData at tag 0. A read stores the
 * array that readArray returns, together with the stream's precision flag. A write emits the array
 * only when it is not null, so an object fresh from the constructor writes no tags at all.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FBlkStkDataRsp extends JceStruct {
   public FDateBlkStkData[] vecDateBlkStk;
   static FDateBlkStkData[] cache_vecDateBlkStk = new FDateBlkStkData[] {new FDateBlkStkData()};

   public FBlkStkDataRsp() {
      this.vecDateBlkStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecDateBlkStk = reader.readArray(cache_vecDateBlkStk, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vecDateBlkStk) {
         writer.writeArray(this.vecDateBlkStk, 0);
      }
      writer.endWrite();
   }
}
