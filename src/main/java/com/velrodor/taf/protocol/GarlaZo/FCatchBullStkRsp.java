/*
 * Holds three optional arrays of FSimpleZTStockInfo at tags 0, 1 and 2. readFrom fills them in
 * ascending tag order between startRead and endRead. writeTo writes them back in that same order
 * and skips any array that is null.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FCatchBullStkRsp extends JceStruct {
   public FSimpleZTStockInfo[] vecFbStk;
   public FSimpleZTStockInfo[] vecSnStk;
   public FSimpleZTStockInfo[] vecZtStk;
   /**
    * Each array field has its own one-element static template, passed to readArray. The three
    * templates are shared by all instances of the class.
    */
   static FSimpleZTStockInfo[] cache_vecFbStk = new FSimpleZTStockInfo[] {new FSimpleZTStockInfo()};
   static FSimpleZTStockInfo[] cache_vecSnStk = new FSimpleZTStockInfo[] {new FSimpleZTStockInfo()};
   static FSimpleZTStockInfo[] cache_vecZtStk = new FSimpleZTStockInfo[] {new FSimpleZTStockInfo()};

   public FCatchBullStkRsp() {
      this.vecFbStk = null;
      this.vecSnStk = null;
      this.vecZtStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Reads follow the same tag order that writeTo uses, so a field written at one tag is read
      // back from that tag.
      this.vecFbStk = reader.readArray(cache_vecFbStk, 0, false);
      this.vecSnStk = reader.readArray(cache_vecSnStk, 1, false);
      this.vecZtStk = reader.readArray(cache_vecZtStk, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Only a non-null array reaches writeArray, so a null field drops its tag. An empty but
      // non-null array is still passed to writeArray.
      if (null != this.vecFbStk) {
         writer.writeArray(this.vecFbStk, 0);
      }
      if (null != this.vecSnStk) {
         writer.writeArray(this.vecSnStk, 1);
      }
      if (null != this.vecZtStk) {
         writer.writeArray(this.vecZtStk, 2);
      }
      writer.endWrite();
   }
}
