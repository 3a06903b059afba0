/*
 * Ties a block description (an FBlockSimpleInfo at tag 0) to an int count at tag 1 and an FLYBInfo
 * at tag 2. readFrom reads the count between the two nested structs, which it decodes through
 * static samples. writeTo always writes the count and writes each nested struct only when it is
 * non-null, in tag order.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 2 in declaration order; every tag is read as optional.
 */
public final class FRelatedBlkLYBOfStkInfo extends JceStruct {
   public FBlockSimpleInfo blk;
   public int nZTNum;
   public FLYBInfo blkLYB;
   /**
    * Static samples for readStruct, shared by all instances; they tell the reader which struct
    * type tags 0 and 2 hold.
    */
   static FBlockSimpleInfo cache_blk = new FBlockSimpleInfo();
   static FLYBInfo cache_blkLYB = new FLYBInfo();

   public FRelatedBlkLYBOfStkInfo() {
      this.blk = null;
      this.nZTNum = 0;
      this.blkLYB = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.blk = (FBlockSimpleInfo) reader.readStruct(cache_blk, 0, false);
      this.nZTNum = reader.readInt(this.nZTNum, 1, false);
      this.blkLYB = (FLYBInfo) reader.readStruct(cache_blkLYB, 2, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      // Both structs start null, so a fresh object encodes only tag 1.
      if (null != this.blk) {
         writer.writeStruct(this.blk, 0);
      }
      writer.writeInt(this.nZTNum, 1);
      if (null != this.blkLYB) {
         writer.writeStruct(this.blkLYB, 2);
      }
      writer.endWrite();
   }
}
