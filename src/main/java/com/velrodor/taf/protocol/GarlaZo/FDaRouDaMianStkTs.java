/*
 * Holds two optional arrays of FDaRouDaMianTsIf, each element an iTime and iStkNum pair, at tags 0
 * and 1. FHisFactorData embeds one at its tag 7. Reads and writes run in tag order between the
 * start and end calls.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FDaRouDaMianStkTs extends JceStruct {
   public FDaRouDaMianTsIf[] vecDaRouTs;
   public FDaRouDaMianTsIf[] vecDaMianTs;
   /**
    * Each field has a separate one-element static template for readArray, and these are shared
    * across instances.
    */
   static FDaRouDaMianTsIf[] cache_vecDaRouTs = new FDaRouDaMianTsIf[] {new FDaRouDaMianTsIf()};
   static FDaRouDaMianTsIf[] cache_vecDaMianTs = new FDaRouDaMianTsIf[] {new FDaRouDaMianTsIf()};

   public FDaRouDaMianStkTs() {
      this.vecDaRouTs = null;
      this.vecDaMianTs = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecDaRouTs = reader.readArray(cache_vecDaRouTs, 0, false);
      this.vecDaMianTs = reader.readArray(cache_vecDaMianTs, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Each array is checked on its own, so a null field drops only its own tag.
      if (null != this.vecDaRouTs) {
         writer.writeArray(this.vecDaRouTs, 0);
      }
      if (null != this.vecDaMianTs) {
         writer.writeArray(this.vecDaMianTs, 1);
      }
      writer.endWrite();
   }
}
