/*
 * Holds an int iDate at tag 0 followed by an optional FBlockStkCompData array at tag 1. iDate is
 * always written; the array is written only when non-null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FDateBlkStkData extends JceStruct {
   public int iDate;
   public FBlockStkCompData[] vecBlkStk;
   /**
    * A static one-element template for the tag-1 read, shared across instances.
    */
   static FBlockStkCompData[] cache_vecBlkStk = new FBlockStkCompData[] {new FBlockStkCompData()};

   public FDateBlkStkData() {
      this.iDate = 0;
      this.vecBlkStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The date is read before the array because reads follow ascending tag order, matching
      // writeTo.
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.vecBlkStk = reader.readArray(cache_vecBlkStk, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      // A null array leaves only the date tag between startWrite and endWrite.
      if (null != this.vecBlkStk) {
         writer.writeArray(this.vecBlkStk, 1);
      }
      writer.endWrite();
   }
}
