/*
 * Wraps an array of HWarrantData at tag 0, which is written only when non-null and decoded against
 * a one-element prototype.
 */
package com.velrodor.taf.protocol.HQSys;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class HHkWarrantRsp extends JceStruct {
   public HWarrantData[] vStock;
   /**
    * The single default element only tells readArray which type to build; vStock receives whatever
    * array the reader returns.
    */
   static HWarrantData[] cache_vStock = new HWarrantData[] {new HWarrantData()};

   public HHkWarrantRsp() {
      this.vStock = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vStock = reader.readArray(cache_vStock, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.vStock) {
         writer.writeArray(this.vStock, 0);
      }
      writer.endWrite();
   }
}
