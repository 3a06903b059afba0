/*
 * Holds an FBlockSimpleInfo at tag 0 and an int iHot at tag 1; FHotSubject holds an array of
 * these. The block is written only when non-null, and iHot is written every time.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FHotBlockInfo extends JceStruct {
   public FBlockSimpleInfo block;
   public int iHot;
   /**
    * A static template for readStruct, shared by every FHotBlockInfo.
    */
   static FBlockSimpleInfo cache_block = new FBlockSimpleInfo();

   public FHotBlockInfo() {
      this.block = null;
      this.iHot = 0;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      // The readStruct result is cast to FBlockSimpleInfo, the same class as the template passed
      // in.
      this.block = (FBlockSimpleInfo) reader.readStruct(cache_block, 0, false);
      this.iHot = reader.readInt(this.iHot, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      if (null != this.block) {
         writer.writeStruct(this.block, 0);
      }
      // iHot is written even when the block was skipped, so tag 1 alone is a valid body here.
      writer.writeInt(this.iHot, 1);
      writer.endWrite();
   }
}
