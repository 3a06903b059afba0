/*
 * Holds one optional array of FHotBlockInfo at tag 0. FHisFactorData embeds one of these at its
 * tag 9.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 0 in declaration order; every tag is read as optional.
 */
public final class FHotSubject extends JceStruct {
   public FHotBlockInfo[] vecBlk;
   /**
    * A one-element static template for readArray, shared across instances.
    */
   static FHotBlockInfo[] cache_vecBlk = new FHotBlockInfo[] {new FHotBlockInfo()};

   public FHotSubject() {
      this.vecBlk = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.vecBlk = reader.readArray(cache_vecBlk, 0, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Only a non-null array is written, so null and empty arrays produce different output.
      if (null != this.vecBlk) {
         writer.writeArray(this.vecBlk, 0);
      }
      writer.endWrite();
   }
}
