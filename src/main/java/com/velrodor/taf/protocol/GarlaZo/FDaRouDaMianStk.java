/*
 * Holds two optional arrays of FDaRouDaMianStkIf at tags 0 and 1. Each element carries a single
 * eMarketType int. FHisFactorData embeds one of these at its tag 8.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FDaRouDaMianStk extends JceStruct {
   public FDaRouDaMianStkIf[] vecDaRouStk;
   public FDaRouDaMianStkIf[] vecDaMianStk;
   /**
    * Each field gets its own static template, even though both arrays share the same element type.
    */
   static FDaRouDaMianStkIf[] cache_vecDaRouStk = new FDaRouDaMianStkIf[] {new FDaRouDaMianStkIf()};
   static FDaRouDaMianStkIf[] cache_vecDaMianStk = new FDaRouDaMianStkIf[] {new FDaRouDaMianStkIf()};

   public FDaRouDaMianStk() {
      this.vecDaRouStk = null;
      this.vecDaMianStk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // Tag 0 is read before tag 1, matching the order writeTo uses.
      this.vecDaRouStk = reader.readArray(cache_vecDaRouStk, 0, false);
      this.vecDaMianStk = reader.readArray(cache_vecDaMianStk, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // writeArray is called for an empty array but never for null, so null and empty produce
      // different output.
      if (null != this.vecDaRouStk) {
         writer.writeArray(this.vecDaRouStk, 0);
      }
      if (null != this.vecDaMianStk) {
         writer.writeArray(this.vecDaMianStk, 1);
      }
      writer.endWrite();
   }
}
