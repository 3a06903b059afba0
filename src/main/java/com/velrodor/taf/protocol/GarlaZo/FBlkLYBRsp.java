/*
 * Holds an answer of an int date at tag 0 and an FBlockClassifyLYB struct at tag 1, which in turn
 * carries a map of FBlockLYBInfo entries. readFrom and writeTo walk the tags in the same order and
 * carry the precision flag from a read into the next write.
 */
package com.velrodor.taf.protocol.GarlaZo;

import com.velrodor.taf.wup.jce.JceInputStream;
import com.velrodor.taf.wup.jce.JceStruct;
import com.velrodor.taf.wup.jce.JceOutputStream;

/**
 * Fields sit at tags 0 to 1 in declaration order; every tag is read as optional.
 */
public final class FBlkLYBRsp extends JceStruct {
   public int iDate;
   public FBlockClassifyLYB stBlockLYB;
   static FBlockClassifyLYB cache_stBlockLYB = new FBlockClassifyLYB();

   public FBlkLYBRsp() {
      this.iDate = 0;
      this.stBlockLYB = null;
   }

   @Override
   public void display(StringBuilder builder, int level) {
   }

   @Override
   public void readFrom(JceInputStream reader) {
      reader.startRead();
      this.iDate = reader.readInt(this.iDate, 0, false);
      this.stBlockLYB = (FBlockClassifyLYB) reader.readStruct(cache_stBlockLYB, 1, false);
      this._jce_double_precision_ = reader.endRead();
   }

   @Override
   public void writeTo(JceOutputStream writer) {
      writer.startWrite(this._jce_double_precision_);
      writer.writeInt(this.iDate, 0);
      // A null struct is skipped, so tag 1 is then absent from the stream.
      if (null != this.stBlockLYB) {
         writer.writeStruct(this.stBlockLYB, 1);
      }
      writer.endWrite();
   }
}
